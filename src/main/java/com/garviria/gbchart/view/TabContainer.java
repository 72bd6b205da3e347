package com.garviria.gbchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.LineType;

/**
 * The period tabs of the chart (intraday, five days, day / week / month K, minute K) and the price
 * adjustment of the day, week and month K (前复权, 后复权, 不复权); a tap tells the listener the line
 * type chosen. A "四色" mark shows the four-colour state.
 */
public class TabContainer extends HorizontalScrollView implements View.OnClickListener {
    private static final LineType[] TABS = {LineType.avg, LineType.avg5d, LineType.k1dbr, LineType.k1wbr, LineType.k1Mbr,
            LineType.k1m, LineType.k5m, LineType.k15m, LineType.k30m, LineType.k1h};
    /** Day, week and month K by adjustment: forward (br), back (ar), none. */
    private static final LineType[][] ADJUSTED = {{LineType.k1dbr, LineType.k1dar, LineType.k1d},
            {LineType.k1wbr, LineType.k1war, LineType.k1w}, {LineType.k1Mbr, LineType.k1Mar, LineType.k1M}};
    private static final String[] ADJUST_NAMES = {"前复权", "后复权", "不复权"};

    private final LinearLayout row;
    private final TextView adjustTab, colorTab;
    private TextView selected;
    private int adjust;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(TabContainer tabContainer, LineType lineType);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
        for (LineType type : TABS) {
            addTab(type.value).setTag(type);
        }
        adjustTab = addTab(ADJUST_NAMES[0]);
        colorTab = addTab("四色");
        colorTab.setVisibility(GONE);
        select((TextView) row.getChildAt(0));
    }

    private TextView addTab(String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad / 2, pad, pad / 2);
        tab.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);
        tab.setOnClickListener(this);
        row.addView(tab);
        return tab;
    }

    private void select(TextView tab) {
        if (selected != null) {
            selected.setSelected(false);
            selected.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);
        }
        selected = tab;
        tab.setSelected(true);
        tab.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorChecked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The "四色" mark is shown when four-colour K-lines are offered and checked when they are on. */
    public void set4ColorState(boolean shown, boolean canShow) {
        colorTab.setVisibility(shown ? VISIBLE : GONE);
        colorTab.setSelected(shown && canShow);
    }

    @Override
    public void onClick(View v) {
        if (v == colorTab) return;
        if (v == adjustTab) {
            adjust = (adjust + 1) % ADJUST_NAMES.length;
            adjustTab.setText(ADJUST_NAMES[adjust]);
        } else {
            select((TextView) v);
        }
        LineType type = (LineType) selected.getTag();
        for (LineType[] row : ADJUSTED) {
            if (row[0] == type) type = row[adjust];
        }
        if (listener != null) listener.onItemClick(this, type);
    }
}

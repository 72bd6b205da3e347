/*
 * Builds a plain row of text tabs from a list of names. Tapping one marks it as the only selected
 * tab and reports its text, so the listener gets the name rather than a position.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.gbchart.config.ThemeConfig;

import java.util.List;

/** A row of index names; a tap selects one and tells the listener. */
public class TabLayoutView extends LinearLayout implements View.OnClickListener {
    private OnIndexSwitchedListener listener;

    public interface OnIndexSwitchedListener {
        void onIndexSwitched(TabLayoutView tabLayoutView, String indexName);
    }

    public TabLayoutView(Context context) {
        super(context);
    }

    public void setTabs(List<String> names) {
        // Each call replaces all the tabs, and none is selected until one is tapped.
        removeAllViews();
        // Padding is 8 dp to each side and half that above and below; at density 2.0 that is 16 px
        // and 8 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (String name : names) {
            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);
            tab.setOnClickListener(this);
            addView(tab);
        }
    }

    public void setOnIndexSwitchedListener(OnIndexSwitchedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every child is cast to TextView, which holds because setTabs adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(tab == v);
            tab.setTextColor(tab == v ? ThemeConfig.themeConfig.individualDetailConfig.tabTextColorChecked
                    : ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);
        }
        if (listener != null) listener.onIndexSwitched(this, ((TextView) v).getText().toString());
    }
}

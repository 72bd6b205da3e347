/*
 * Adapts a list of DetailQuote to rows of three equal-width cells built in code: time in market
 * time, price and volume. The list is held by reference, so changes to it show after
 * notifyDataSetChanged. The price colour compares each trade against prevClosePx. The volume
 * colour follows the trade's own direction.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.DetailQuote;
import com.garviria.gbchart.util.FormatUtil;

import java.util.ArrayList;
import java.util.Locale;

/** The tick list: time, price (coloured against the previous close) and volume in 手. */
public class DetailRecyclerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DetailQuote> quotes;
    /**
     * Zero until setPrevClosePx is called, and then every positive price shows in up_color.
     */
    private float prevClosePx;

    public DetailRecyclerAdapter(Context context, ArrayList<DetailQuote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    public void setPrevClosePx(float prevClosePx) {
        this.prevClosePx = prevClosePx;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public DetailQuote getItem(int position) {
        return quotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is one built below, so its three TextView children are reused by index.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < 3; i++) {
                TextView cell = new TextView(context);
                cell.setTextSize(11);
                // Zero width with weight 1 splits the row into equal thirds.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(cell);
            }
        }
        DetailQuote quote = quotes.get(position);
        ThemeConfig.Common common = ThemeConfig.themeConfig.common;
        ((TextView) row.getChildAt(0)).setText(FormatUtil.formatData(quote.getTime(), "HH:mm:ss"));
        TextView price = (TextView) row.getChildAt(1);
        price.setText(String.format(Locale.ROOT, "%.2f", quote.getPrice()));
        price.setTextColor(quote.getPrice() > prevClosePx ? common.up_color : quote.getPrice() < prevClosePx ? common.down_color : common.gridtext_color);
        TextView volume = (TextView) row.getChildAt(2);
        // Shares become 手 by integer division: 250 shares show as 2.
        volume.setText(String.valueOf(quote.getVolume() / 100));
        // Coloured by the trade's direction against the trade before, not by the previous close.
        volume.setTextColor(quote.getRedGreen() > 0 ? common.up_color : quote.getRedGreen() < 0 ? common.down_color : common.gridtext_color);
        return row;
    }
}

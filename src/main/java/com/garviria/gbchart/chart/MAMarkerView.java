/*
 * Marker popup that fills one TextView with either three coloured MA values or a single BIAS
 * value, chosen by type. Callers set the values and the type, then call refreshContent. The values
 * persist across refreshes until they are set again.
 */
package com.garviria.gbchart.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.garviria.gbchart.R;
import com.garviria.gbchart.config.ThemeConfig;

import java.text.DecimalFormat;

public class MAMarkerView extends MarkerView {

    public static final int KLINEMATYPE = 1;
    public static final int WINDINDEXTYPE = 2;
    /**
     * Defaults to the MA layout until setType changes it.
     */
    private int type = KLINEMATYPE;
    private float ma5;
    private float bias12;
    private float ma10;
    private float ma15;
    /**
     * Two decimals with at least one integer digit: 3.14159 shows as 3.14 and 0.5 as 0.50.
     */
    private DecimalFormat mFormat = new DecimalFormat("#0.00");
    private TextView markerTv;

    public MAMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
        markerTv.setBackgroundColor(ThemeConfig.themeConfig.markerView.background);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMa5Data(float value) {
        ma5 = value;
    }

    public void setBiasData(float value) {
        bias12 = value;
    }

    public void setMa10Data(float value) {
        ma10 = value;
    }

    public void setMa15Data(float value) {
        ma15 = value;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Any type other than KLINEMATYPE falls through to the BIAS text.
        if (type == KLINEMATYPE) {
            markerTv.setText(getMaText(mFormat.format(ma5), mFormat.format(ma10), mFormat.format(ma15)));
        } else {
            setWindMarkerView();
        }
    }

    /**
     * 生成按均线着色的MA文本
     */
    private SpannableStringBuilder getMaText(String ma5, String ma10, String ma15) {
        String format = String.format(getContext().getString(R.string.ma_data), ma5, ma10, ma15);
        SpannableStringBuilder ma5SSB = new SpannableStringBuilder(format);
        // The span offsets come from the value lengths plus fixed constants, so they depend on the
        // layout of the ma_data string. With a 5-character ma5 and ma10, the spans are 0..9,
        // 10..20, and 21 to the end.
        ma5SSB.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_yellow_color), 0, 4 + ma5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ma5SSB.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_blue_color), 5 + ma5.length(), ma5.length() + ma10.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ma5SSB.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_red_color), ma5.length() + ma10.length() + 11, format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ma5SSB;
    }

    private void setWindMarkerView() {
        // %1$s prints the raw float rather than using mFormat, so 3.5 shows as 3.5, not 3.50.
        markerTv.setText(String.format("BIAS12 : %1$s", bias12));
        markerTv.setTextColor(Color.BLUE);
    }
}

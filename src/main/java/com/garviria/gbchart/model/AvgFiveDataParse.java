/*
 * Changes only the line type, the labels and the axis length of the intraday parse.
 */
package com.garviria.gbchart.model;

import android.content.Context;

/**
 * Five-day minute line: as the intraday one, labelled with each day's date.
 */
public class AvgFiveDataParse extends AvgDataParse {

    public AvgFiveDataParse(Context context) {
        super(context);
        mLineType = LineType.avg5d;
    }

    @Override
    protected void setXLabels() {
        xLabels.clear();
        for (int i = 0; i < datas.size(); i++) {
            String day = datas.get(i).getFiveAvgTime();
            // A label goes on the first bar and on each bar whose day differs from the one before,
            // e.g. bars 0 and 241 for two full days.
            if (i == 0 || !day.equals(datas.get(i - 1).getFiveAvgTime())) {
                xLabels.put(i, day);
            }
        }
    }

    @Override
    public int getMaxCount() {
        // Five days of 241 points is 1205, so the axis runs 0..1204.
        return 5 * DAY_POINTS;
    }
}

/*
 * Holds one-element arrays for a default value of 6, a parsed line colour and the label "BIAS".
 */
package com.garviria.gbchart.index.config;

import android.graphics.Color;

public class BIASConfig {
    //指标默认值
    private static final int[] DEFAULT_INDEX_VALUES = {6};

    //指标颜色
    private static final int[] LINE_COLOR = new int[]{
            Color.parseColor("#fbadae")
    };

    private static final String[] INDEX_NAME = {
            "BIAS"
    };
}

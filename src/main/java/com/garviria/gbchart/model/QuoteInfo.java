package com.garviria.gbchart.model;

import java.util.ArrayList;

/** A chart reply: its items, newest first, and the previous close. */
public class QuoteInfo<T> {
    private ArrayList<T> datas;
    private float prevClosePx;

    public ArrayList<T> getDatas() {
        return datas;
    }

    public float getPrevClosePx() {
        return prevClosePx;
    }
}

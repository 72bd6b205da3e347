package com.garviria.gbchart.model;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Quotes of one line type as the charts use them: the bars (oldest first), the lines built from
 * them and the x-axis labels keyed by bar index.
 */
public abstract class DataParse {
    protected ArrayList<MinQuote> datas = new ArrayList<>();
    protected long volmax;
    protected ArrayList<IndexLineData> mIndexLineData;
    protected SparseArray<String> xLabels = new SparseArray<>();
    protected Context mContext;
    protected LineType mLineType;

    public DataParse(Context context, LineType lineType) {
        mContext = context;
        mLineType = lineType;
    }

    /** Takes a reply's list, newest first. */
    public abstract void parseQuote(ArrayList<MinQuote> datas);

    /** Adds the newer quotes of a refresh, newest first. */
    public abstract void append(List<MinQuote> quotes);

    public ArrayList<MinQuote> getDatas() {
        return datas;
    }

    public ArrayList<IndexLineData> getIndexLineData() {
        return mIndexLineData;
    }

    public LineType getLineType() {
        return mLineType;
    }

    public SparseArray<String> getxLabels() {
        return xLabels;
    }
}

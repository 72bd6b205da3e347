package com.garviria.gbchart.listener;

/** Asked to load the bars before the first one shown. */
public interface LoadingHistoryKlineDataListener {
    void loadHistoryKline();
}

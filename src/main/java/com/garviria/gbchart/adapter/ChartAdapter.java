package com.garviria.gbchart.adapter;

import com.github.mikephil.charting.data.CombinedData;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.QueryType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds a chart's data and tells the registered chart views when it changed.
 */
public abstract class ChartAdapter {
    private final List<AdapterDataObserver> observers = new CopyOnWriteArrayList<>();

    public void registerAdapterDataObserver(AdapterDataObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataSetChanged() {
        for (AdapterDataObserver observer : observers) observer.onChanged();
    }

    public abstract CombinedData buildChartData();

    public abstract CombinedData buildChartData(int startIndex, int endIndex);

    public abstract LineType getCurrentLineType();

    public abstract QueryType getCurrentQueryType();

    public abstract int getDecimalDigits();

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }
    }
}

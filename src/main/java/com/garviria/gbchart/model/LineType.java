package com.garviria.gbchart.model;

/**
 * The chart periods. The value is the period's label; the day, week and month labels alone name
 * the forward-adjusted (br) lines, as the index apply map does.
 */
public enum LineType {
    avg("分时"), avg5d("五日"),
    k1m("1分"), k5m("5分"), k15m("15分"), k30m("30分"), k1h("60分"),
    k1d("日K不复权"), k1w("周K不复权"), k1M("月K不复权"),
    k1dar("日K后复权"), k1war("周K后复权"), k1Mar("月K后复权"),
    k1dbr("日K"), k1wbr("周K"), k1Mbr("月K");

    public final String value;

    LineType(String value) {
        this.value = value;
    }
}

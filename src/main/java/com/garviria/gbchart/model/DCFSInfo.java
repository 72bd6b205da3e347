package com.garviria.gbchart.model;

/** One row of the order book: its label (卖1 … 买5), price and volume (shares, may be absent). */
public class DCFSInfo {
    public final String label;
    public final String price;
    public final String volume;

    public DCFSInfo(String label, String price, String volume) {
        this.label = label;
        this.price = price;
        this.volume = volume;
    }
}

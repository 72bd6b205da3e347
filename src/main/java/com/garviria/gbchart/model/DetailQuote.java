package com.garviria.gbchart.model;

/** One trade of the tick list: time (s), price, volume (shares) and up/down against the trade before. */
public class DetailQuote {
    private long time;
    private float price;
    private long volume;
    private int redGreen;

    public DetailQuote(long time, float price, long volume, int redGreen) {
        this.time = time;
        this.price = price;
        this.volume = volume;
        this.redGreen = redGreen;
    }

    public long getTime() {
        return time;
    }

    public float getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public int getRedGreen() {
        return redGreen;
    }
}

package com.dx168.gbquote.bean;

import java.io.Serializable;

/** One level of the order book: ask and bid price and volume, any of them may be absent. */
public class Level implements Serializable {
    public String askPx;
    public String askVolume;
    public String bidPx;
    public String bidVolume;
}

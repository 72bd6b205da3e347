package com.dx168.gbquote.bean;

import java.util.List;

/** The snapshot of a stock (ST 0): the order book and the figures per share. */
public class GGQuote extends Quote {
    public List<Level> levels;
    private String zgb;
    private String ltgb;
    private String shsy;
    private String jzc;

    @Override
    public boolean isStock() {
        return true;
    }

    /** Total shares. */
    public String getZgb() {
        return zgb;
    }

    /** Shares in free float. */
    public String getLtgb() {
        return ltgb;
    }

    /** Earnings per share. */
    public String getShsy() {
        return shsy;
    }

    /** Net assets per share. */
    public String getJzc() {
        return jzc;
    }
}

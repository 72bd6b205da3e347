package com.dx168.gbquote.bean;

import android.text.TextUtils;


/**
 * The snapshot of one security as the quote server sends it (I id, N name, ST type, prices as
 * strings); id, market, stockID and the names are filled from I and N after parsing.
 */
public class Quote extends Category {
    private int ST;
    private String latestPx;
    private String prevClosePx;
    private String openPx;
    private String highPx;
    private String lowPx;
    private String tradeVolume;
    private String tradeAmount;
    private int decimalDigits = 2;
    private boolean suspension;
    private boolean delist;
    private long lastModified;

    /** Set by QuoteProvider against the previous snapshot of the same id (see IncrementUtils). */
    public transient boolean levelsChanged = true;
    public transient boolean tradeVolumeChanged = true;

    public boolean isStock() {
        return false;
    }

    public String getLatestPx() {
        return latestPx;
    }

    public String getPrevClosePx() {
        return prevClosePx;
    }

    public String getOpenPx() {
        return openPx;
    }

    public String getHighPx() {
        return highPx;
    }

    public String getLowPx() {
        return lowPx;
    }

    public String getTradeVolume() {
        return tradeVolume;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public double getLatestPxVal() {
        return toDouble(latestPx);
    }

    public double getPrevClosePxVal() {
        return toDouble(prevClosePx);
    }

    public double getHighPxVal() {
        return toDouble(highPx);
    }

    public double getLowPxVal() {
        return toDouble(lowPx);
    }

    public double getTradeVolumeVal() {
        return toDouble(tradeVolume);
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public boolean isSuspension() {
        return suspension;
    }

    public boolean isDelist() {
        return delist;
    }

    /** Epoch milliseconds of the last change. */
    public long lastModified() {
        return lastModified;
    }

    /** 1 above the previous close, -1 below it, 0 level with it. */
    public int getRedGreen() {
        return Double.compare(getLatestPxVal(), getPrevClosePxVal());
    }

    public Category getCategory() {
        Category category = new Category(getId());
        category.setStockName(getStockName());
        category.setName(getName());
        return category;
    }

    private static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.dx168.gbquote.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The snapshot of one security as the quote server sends it (I id, N name, ST type, prices as
 * strings); id, market, stockID and the names are filled from I and N after parsing.
 */
public class Quote implements Serializable {
    private String I;
    private String N;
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

    private String id;
    private String market;
    private String stockID;
    private String stockName;
    private String name;

    /** Set by QuoteProvider against the previous snapshot of the same id (see IncrementUtils). */
    public transient boolean levelsChanged = true;
    public transient boolean tradeVolumeChanged = true;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getN() {
        return N;
    }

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
        Category category = new Category(id);
        category.setStockName(stockName);
        category.setName(name);
        return category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getStockID() {
        return stockID;
    }

    public void setStockID(String stockID) {
        this.stockID = stockID;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

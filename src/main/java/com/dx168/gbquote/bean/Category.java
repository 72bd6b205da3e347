/*
 * Holds one security's identity: id, market, code and names. The constructors split market and
 * code from the id, or join them into it. getUnsubscribeRequestParams builds the id-list params
 * that QuoteProvider sends both to subscribe and to unsubscribe.
 */
package com.dx168.gbquote.bean;

import com.dx168.gbquote.utils.QuoteUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One security of the code table. Its id is MARKET.CODE, e.g. "SH.600000". I, S and N are the
 * code table's own keys (id, symbol, name).
 */
public class Category implements Serializable {
    private String I;
    private String S;
    private String N;
    private String id;
    private String market;
    private String verflag;
    private String stockID;
    private String stockName;
    private String name;

    public Category() {
    }

    /**
     * "SH.600000" gives market "SH" and stockID "600000"; an id without a dot gives a null market
     * and the whole id as stockID.
     */
    public Category(String id) {
        this.id = id;
        this.market = QuoteUtils.extractMarket(id);
        this.stockID = QuoteUtils.extractStockId(id);
    }

    /**
     * ("600000", "SH", name) gives id "SH.600000"; both name fields get the same value.
     */
    public Category(String code, String market, String name) {
        this(market + "." + code);
        this.stockName = name;
        this.name = name;
    }

    /** The params of the calls that take a list of securities: {"ids":["SH.600000",…]}. */
    public static JSONObject getUnsubscribeRequestParams(List<? extends Category> categories) {
        // Keeps the order of categories and does not drop duplicates; an empty list gives an empty
        // ids array.
        JSONArray ids = new JSONArray();
        for (Category category : categories) {
            ids.put(category.getId());
        }
        try {
            return new JSONObject().put("ids", ids);
        } catch (JSONException e) {
            // JSONObject.put declares a checked JSONException, so it is rethrown unchecked and
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getS() {
        return S;
    }

    public String getN() {
        return N;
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

    public void setVerflag(String verflag) {
        this.verflag = verflag;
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
}

package com.garviria.gbchart.dataProvide;

import android.content.Context;

import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.LineType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the parsed quotes of one security per line type and adjustment, and the listeners that
 * hear of new data. Replies arrive on io threads, so the map is concurrent.
 */
public abstract class QuoteDataProvider implements DataProvider {
    protected String categoryId;
    protected Context mContext;
    protected Map<String, DataParse> dataMap = new ConcurrentHashMap<>();
    protected DataProviderListener dataProviderListener;
    protected ZubiDataProviderListener zubidataProviderListener;

    protected QuoteDataProvider(String categoryId, Context context) {
        this.categoryId = categoryId;
        this.mContext = context;
    }

    public String getDataKey(LineType lineType, FQType fqType) {
        return lineType.name() + "_" + fqType.name();
    }

    public DataParse getQuoteData(LineType lineType, FQType fqType) {
        return dataMap.get(getDataKey(lineType, fqType));
    }

    /** The data as last loaded or refreshed. */
    public DataParse getQuoteDataWithLastest(LineType lineType, FQType fqType) {
        return getQuoteData(lineType, fqType);
    }

    public void clearQuoteDatas() {
        dataMap.clear();
    }

    public void setDataProviderListener(DataProviderListener listener) {
        dataProviderListener = listener;
    }

    public void setZubiDataProviderListener(ZubiDataProviderListener listener) {
        zubidataProviderListener = listener;
    }
}

/*
 * Declares the loading calls a quote provider offers and the listener interfaces through which it
 * hands back chart points, indicator values, per-trade details and errors.
 */
package com.garviria.gbchart.dataProvide;

import com.garviria.gbchart.model.DetailQuote;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;
import com.garviria.gbchart.model.QueryType;
import com.garviria.gbchart.model.QuoteInfo;

import java.util.List;

/**
 * 行情数据提供{@link DataProvider}
 */
public interface DataProvider {

    /**
     * @param lineType {@link LineType} 指定的行情数据格式
     * @param queryType {@link QueryType}
     * @param fqType 复权类型 {@link FQType}
     */
    void loadData(LineType lineType, QueryType queryType, FQType fqType);

    /**
     * Loads values for the named indicator; results arrive through onReceiveIndexData, so the
     * listener needs the index interface.
     */
    void loadIndexData(LineType lineType, QueryType queryType, String indexName, FQType fqType);

    /**
     * num is the number of points to request.
     */
    void loadSGData(LineType lineType, QueryType queryType, int num);

    interface DataProviderListener {

        void onReceiverData(List<MinQuote> data, String categoryId, LineType lineType,
                            QueryType queryType, FQType fqType);

        void clearData(LineType lineType, FQType fqType);

        void onError(Throwable throwable, String categoryId, LineType lineType, QueryType queryType, FQType
                fqType);
    }

    /**
     * Listener form needed when indicator data is loaded; ordinary data and errors still arrive
     * through the parent's methods.
     */
    interface IndexDataProviderListener extends DataProviderListener {
        void onReceiveIndexData(List<IndexQuote> data, String categoryId, LineType
                lineType, QueryType queryType, FQType fqType);
    }

    /**
     * Separate from DataProviderListener: it receives the whole QuoteInfo rather than a list, and
     * only the category id.
     */
    interface ZubiDataProviderListener{
        void onReceiverData(QuoteInfo<DetailQuote> quoteInfo, String categoryId);
        void onError(Throwable throwable, String categoryId);
    }
}

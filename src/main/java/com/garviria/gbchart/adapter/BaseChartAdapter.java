/*
 * Holds the shared state the adapters here read when building chart data: the parsed quote source,
 * period, query type, category, selected indicator name, decimal digits, adjustment type and a map
 * of allowed periods per indicator. setData and setIndexData store their inputs before calling
 * notifyDataSetChanged, so observers that rebuild see the new period and query type. setIndexData
 * also pushes the indicator quotes into the IndexFactory line object for the current category and
 * indicator, where subclasses later read them back.
 */
package com.garviria.gbchart.adapter;

import android.util.ArrayMap;

import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.index.IndexFactory;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;
import com.garviria.gbchart.model.QueryType;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for the Chart Adapter,All the ChartView Adapter should
 * inherit from this class.Define the common interface here,then you can change
 * the Adapter of the ChartView at runtime and reduce code rewrites
 */
public abstract class BaseChartAdapter extends ChartAdapter {
    // 日线类型 （分时、日、周、月等）

    private LineType lineType;

    // 分类
    private String categoryId;
    /**
     * Defaults to the volume indicator, which the volume sub-chart draws as plain bars without
     * consulting IndexFactory.
     */
    private String indexName = Index.INDEX_VOLUME;
    // 查询类型
    private QueryType queryType;
    private int decimalDigits;
    private FQType fqType = FQType.BFQ;
    protected DataParse dataParse;
    protected List<MinQuote> quoteDatas;
    protected List<IndexQuote> indexDatas;
    protected List<IndexLineData> indexLines;
    /**
     * Maps an indicator name to the period labels it may be drawn for; null means no restriction
     * is configured.
     */
    private ArrayMap<String, ArrayList<String>> applyMap;

    public List<MinQuote> getData() {
        return quoteDatas;
    }

    public List<IndexQuote> getIndexData() {
        return indexDatas;
    }

    public ArrayMap<String, ArrayList<String>> getApplyMap() {
        return applyMap;
    }

    public void setApplyMap(ArrayMap<String, ArrayList<String>> applyMap) {
        this.applyMap = applyMap;
    }

    public void setData(DataParse data, LineType lineType, QueryType queryType) {
        this.dataParse = data;
        this.queryType = queryType;
        // quoteDatas is taken from this DataParse at this moment, and a later setDataParse call
        // replaces only dataParse.
        quoteDatas = data.getDatas();
        // The line type is stored before the notification so rebuilt data uses the new period.
        setLineType(lineType);
        notifyDataSetChanged();
    }

    public void setIndexData(List<IndexQuote> indexQuotes, String categoryId, LineType lineType, QueryType queryType) {
        this.queryType = queryType;
        this.categoryId = categoryId;
        this.indexDatas = indexQuotes;
        setLineType(lineType);
        // The line type must already be set because getCurrentLineType is passed here; the
        // indicator used is whatever setIndexName last set, volume by default.
        IndexFactory.getIndexLine(categoryId, getCurrentIndex()).setDatas(categoryId, getCurrentLineType(), indexQuotes, indexName, queryType);
        notifyDataSetChanged();
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public LineType getCurrentLineType() {
        return lineType;
    }

    @Override
    public QueryType getCurrentQueryType() {
        return queryType;
    }

    @Override
    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public FQType getFqType() {
        return fqType;
    }

    public void setFqType(FQType fqType) {
        this.fqType = fqType;
    }

    public DataParse getDataParse() {
        return dataParse;
    }

    public void setDataParse(DataParse dataParse) {
        this.dataParse = dataParse;
    }

    protected boolean needNotifyChanged(){
        return true;
    }

    public String getCurrentIndex() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }
}

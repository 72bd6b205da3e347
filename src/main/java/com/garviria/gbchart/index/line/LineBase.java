/*
 * Stores quote lists and computed lines per code, line type and fq type, and leaves the
 * computation to subclasses. setDatas either replaces a key's quotes or, for history queries on a
 * key that already has data, prepends them through preDatas. Both paths then run computeIndexData
 * on the stored list.
 */
package com.garviria.gbchart.index.line;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.garviria.gbchart.index.IndexLine;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.QueryType;

import java.util.Collections;
import java.util.List;

public abstract class LineBase implements IndexLine {
    /**
     * Computed lines per key. clear() empties only this map, so getData still returns stored
     * quotes while getLines returns null until the key is set again.
     */
    protected ArrayMap<String, List<IndexLineData>> indexArrayMap = new ArrayMap<>();
    private ArrayMap<String, List<IndexQuote>> quoteDataArrayMap = new ArrayMap<>();
    private static final String TAG = "IndexLine";

    /**
     * For code "abc", a line type whose value is "v" and type "t", the key is "abc_v_t".
     */
    private String getKey(String code, LineType lineType, String type) {
        return String.format("%s_%s_%s", code, lineType.value, type);
    }

    @Override
    public List<IndexQuote> getData(String code, LineType lineType, String type) {
        return quoteDataArrayMap.get(getKey(code, lineType, type));
    }

    @Override
    public void setDatas(String code, LineType lineType, List<IndexQuote> datas, String type, QueryType queryType) {
        if (datas == null || datas.isEmpty()) return;
        // Reverses the caller's list in place, and that same list object is what gets stored or
        // prepended.
        Collections.reverse(datas);
        if (queryType == QueryType.HISTORY && getData(code, lineType, type) != null) {
            Log.d(TAG, String.format("=====set indexdata of addOrUpdateLastedDatas for  lineType: %s, indexName: %s, FQType: %s", lineType.value, getName(), type));
            // History data is prepended to the list already stored under the same key; with
            // nothing stored yet it is stored as a first load below.
            preDatas(code, lineType, getData(code, lineType, type), datas, type);
        } else {
            long start = System.currentTimeMillis();
            quoteDataArrayMap.put(getKey(code, lineType, type), datas);
            indexArrayMap.put(getKey(code, lineType, type), computeIndexData(datas, 0, datas.size()));
            Log.d(TAG, "=====set indexdata use time: " + (System.currentTimeMillis() - start) + " for key: " + getKey(code, lineType, type) + ", indexName: " + getName());
        }
    }

    @Override
    public void preDatas(String code, LineType lineType, List<IndexQuote> primaryQuotes, List<IndexQuote> secondQuotes, String type) {
        // Mutates primaryQuotes, which is the stored list when setDatas calls this. With 100
        // stored and 50 history quotes the list grows to 150, with the new 50 at indexes 0 to 49,
        // and the range passed below is 0 to 50.
        primaryQuotes.addAll(0, secondQuotes);
        quoteDataArrayMap.put(getKey(code, lineType, type), primaryQuotes);

        // Each subclass shown builds its lines from every element of dataList, so the stored lines
        // cover the whole merged list.
        indexArrayMap.put(getKey(code, lineType, type), computeIndexData(primaryQuotes, 0, secondQuotes.size()));
    }

    @Override
    public void clear() {
        indexArrayMap.clear();
    }

    private void clear(String code, LineType lineType, String type) {
        indexArrayMap.remove(getKey(code, lineType, type));
    }

    /**startIndex和endIndex用来计算数据区间
     * @param dataList
     * @param startIndex
     * @param endIndex
     * @return
     */
    protected abstract List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex);

    @Override
    public List<IndexLineData> getLines(String code, LineType lineType, String type) {
        return indexArrayMap.get(getKey(code, lineType, type));
    }
}

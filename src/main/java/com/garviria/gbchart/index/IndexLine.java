/*
 * Contract for an indicator that stores quotes and computed lines per code, line type and fq type
 * string. setDatas or preDatas fill a key, and getData and getLines read it back.
 */
package com.garviria.gbchart.index;

import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.QueryType;

import java.util.List;

public interface IndexLine extends Index{
    List<IndexQuote> getData(String code, LineType lineType, String fqType);
    /**
     * Returns the lines computed from the quotes that getData returns for the same key.
     */
    List<IndexLineData> getLines(String code, LineType lineType, String fqType);

    /** 保存数据并计算指标数据; 历史数据会被加到已有数据之前
     */
    void setDatas(String code, LineType lineType, List<IndexQuote> quotes, String fqType, QueryType type);


    //把secondQuotes加到primaryQuotes之前，并重新计算指标数据
    void preDatas(String code, LineType lineType, List<IndexQuote> primaryQuotes, List<IndexQuote> secondQuotes, String fqType);

    //清空列表中的实例
    void clear();
}

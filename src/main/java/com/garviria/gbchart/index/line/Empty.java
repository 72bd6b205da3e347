/*
 * Placeholder for names the factory doesn't match: it stores quotes like any line but computes an
 * empty list, so getLines gives an empty list rather than null.
 */
package com.garviria.gbchart.index.line;

import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

// nothing todo
public class Empty extends LineBase {
    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        return new ArrayList<>(0);
    }

    @Override
    public String getName() {
        return INDEX_EMPTY;
    }
}

/*
 * Creates and caches one indicator line per stock code and indicator name in a static cache that
 * every caller shares. getIndexLine builds the key, looks it up, and on a miss creates a line
 * through createIndexLine and stores it. isValidIndexLine only checks the cache, and clear empties
 * it, so the next getIndexLine call builds fresh instances.
 */
package com.garviria.gbchart.index;

import com.garviria.gbchart.index.line.BIAS;
import com.garviria.gbchart.index.line.Empty;
import com.garviria.gbchart.index.line.MainPower;
import com.garviria.gbchart.index.line.MasterAttack;
import com.garviria.gbchart.index.line.MovieDown;
import com.garviria.gbchart.index.line.TrendRadar;
import com.garviria.gbchart.util.FixedSizeCache;

/**
 * 缓存指标线实例
 * 指标线会被缓存到FixedSizeCache这个缓存表中，其中key采用通用的函数: {@link IndexFactory#getKey(String, String)}.
 */
public class IndexFactory {
    private static FixedSizeCache<String, IndexLine> indexLines = new FixedSizeCache<>(10);

    /**
     * Names without a case here, such as INDEX_SNIPE or INDEX_VOLUME, get an Empty line that
     * computes no data.
     */
    private static IndexLine createIndexLine(String indexName) {
        switch (indexName) {
            case Index.INDEX_BIAS:
                return new BIAS();
            case Index.INDEX_MAIN_POWER:
                return new MainPower();
            case Index.INDEX_MASTER_ATTACK:
                return new MasterAttack();
            case Index.INDEX_MOVIE_DONE:
                return new MovieDown();
            case Index.INDEX_TREND_RADAR:
                return new TrendRadar();
            default:
                return new Empty();
        }
    }

    /**
     * For code "abc" and INDEX_BIAS the key is "abc_风控大师".
     */
    private static String getKey(String code, String indexName) {
        return code + "_" + indexName;
    }

    public static IndexLine getIndexLine(String code, String indexName) {
        String key = getKey(code, indexName);
        IndexLine indexLine = indexLines.get(key);
        if (indexLine == null) {
            indexLine = createIndexLine(indexName);
            indexLines.put(key, indexLine);
        }
        // Returns what the cache holds after the put, not the local variable.
        return indexLines.get(key);
    }

    public static boolean isValidIndexLine(String code, String indexName) {
        return indexLines.get(getKey(code, indexName)) != null;
    }

    //清空缓存
    public static void clear() {
        indexLines.clear();
    }
}

package com.garviria.ejc.bean.stock;

import java.io.Serializable;
import java.util.List;

/**
 * A famous teacher and the stocks of the teacher's pool.
 */
public class FamousPool implements Serializable {
    public long id;
    public String image;
    public String name;
    public String introduction;
    public Attrs attrs;
    public List<StockPool> stocks;

    public static class Attrs implements Serializable {
        public Long courseId;
        public String communityId;
    }

    /** A stock of the pool: taken in at startPrice on startTime; newPrice is filled in from the quotes. */
    public static class StockPool implements Serializable {
        public String stockName;
        public String stockCode;
        public Long startTime;
        public String startPrice;
        public String newPrice;
    }
}

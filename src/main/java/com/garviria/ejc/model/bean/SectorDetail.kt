package com.garviria.ejc.model.bean

/**
 * A sector's member stocks as the quote server lists them.
 */
class SectorDetail(val count: Int, val stocks: List<Item>) {
    class Item(val stockid: String, val stockname: String)
}

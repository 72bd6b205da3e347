package com.garviria.ejc.bean.stock

/**
 * A favourite stock as the server lists it; topStatus 1 is pinned to the top.
 */
class FavorItemBean(val stockId: String, val stockName: String?, val topStatus: Int)

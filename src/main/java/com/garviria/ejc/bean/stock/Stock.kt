package com.garviria.ejc.bean.stock

import com.dx168.gbquote.bean.Category

/**
 * A stock of the code table; two are the same stock when their ids (MARKET.CODE) are.
 */
open class Stock(market: String?, stockId: String?, name: String?) : Category(stockId, market, name) {
    override fun equals(other: Any?) = other is Stock && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0
}

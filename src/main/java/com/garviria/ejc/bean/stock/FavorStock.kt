package com.garviria.ejc.bean.stock

import com.dx168.gbquote.utils.QuoteUtils

/**
 * A favourite stock; topStatus 1 is pinned to the top.
 */
class FavorStock(id: String) : Stock(QuoteUtils.extractMarket(id), QuoteUtils.extractStockId(id), null) {
    var topStatus = 0

    constructor(bean: FavorItemBean) : this(bean.stockId) {
        stockName = bean.stockName
        name = bean.stockName
        topStatus = bean.topStatus
    }
}

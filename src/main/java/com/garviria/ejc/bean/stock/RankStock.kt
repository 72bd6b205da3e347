package com.garviria.ejc.bean.stock

/**
 * A row of the stock rank, each value as the quote server sends it.
 */
class RankStock {
    var code: String? = null
    var name: String? = null
    var price: String? = null
    var ZDF: String? = null
    var ZD: String? = null
    var HS: String? = null
    var ZF: String? = null
    var SYL: String? = null
    var SJL: String? = null
    var LTSZ: String? = null
    var ZSZ: String? = null
    var CJE: String? = null
}

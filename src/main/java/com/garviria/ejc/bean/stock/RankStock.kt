package com.garviria.ejc.bean.stock

/**
 * A row of the stock rank, each value as the quote server sends it.
 */
class RankStock {
    var code: String = ""
    var name: String = ""
    var price: String = ""
    var ZDF: String = ""
    var ZD: String = ""
    var HS: String = ""
    var ZF: String = ""
    var SYL: String = ""
    var SJL: String = ""
    var LTSZ: String = ""
    var ZSZ: String = ""
    var CJE: String = ""
}

package com.garviria.ejc.bean.stock

/**
 * A row of the sector rank: change, leading stock and its change, price, up/down counts, amount,
 * volume.
 */
class RankSector {
    var name: String? = null
    var code: String? = null
    var ZDF: String? = null
    var topName: String? = null
    var topZDF: String? = null
    var price: String? = null
    var ZDJS: String? = null
    var JE: String? = null
    var ZS: String? = null
}

package com.garviria.ejc.bean.stock

/**
 * A row of the sector rank: change, leading stock and its change, price, up/down counts, amount,
 * volume.
 */
class RankSector {
    var name: String = ""
    var code: String = ""
    var ZDF: String = ""
    var topName: String = ""
    var topZDF: String = ""
    var price: String = ""
    var ZDJS: String = ""
    var JE: String = ""
    var ZS: String = ""
}

package com.garviria.ejc.model.bean

/**
 * Sectors ranked by the quote server: each with its change, leading stock, up/down counts,
 * amount and volume.
 */
class SectorRank(val count: Int, val datas: List<Data>) {
    class Data(val name: String, val id: String, val ZDF: String, val TOP: Top, val N: String,
               val UC: String, val DC: String, val AM: String, val VL: String)

    class Top(val stockname: String, val ZDF: String)
}

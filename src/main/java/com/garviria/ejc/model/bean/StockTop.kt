/*
 * Serializable holder of a stock symbol and title, deriving a market-first code from the symbol.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

class StockTop : Serializable {
    var symbol: String? = null
        private set
    var title: String? = null
        private set

    val market: String
        get() {
            if (symbol != null) {
                // The symbol's two dot-separated parts are swapped, with SS renamed SH, so
                // 600000.SS becomes SH.600000 and 00700.HK becomes HK.00700.
                val split = symbol!!.split(".") as ArrayList<String>
                if ("SS" == split[1]) {
                    split[1] = "SH"
                }
                return split[1] + "." + split[0]
            }

            return ""
        }
}

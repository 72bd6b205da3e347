/*
 * Holds stock, symbol and market, which may be null, and margin and hs300, which may not.
 */
package com.garviria.ejc.model.bean

class SinaData(val stock: String?, val symbol: String?, val market: String?, val margin: String, val hs300: String)

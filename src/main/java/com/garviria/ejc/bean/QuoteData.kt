package com.garviria.ejc.bean

/**
 * A latest price: i the stock id, n its name, r the change ratio, lp the latest price.
 */
class QuoteData(val i: String, val n: String, val r: String, val lp: String)

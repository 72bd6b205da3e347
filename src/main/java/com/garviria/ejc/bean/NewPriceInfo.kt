package com.garviria.ejc.bean

/**
 * The quote server's latest prices of a list of stocks.
 */
class NewPriceInfo<T>(val datas: List<T>)

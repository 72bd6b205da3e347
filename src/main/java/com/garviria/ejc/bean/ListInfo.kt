package com.garviria.ejc.bean

/**
 * One page of a list and the number of items in the whole list.
 */
class ListInfo<T>(val list: ArrayList<T>, val total: Int)

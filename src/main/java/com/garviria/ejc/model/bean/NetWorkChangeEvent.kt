/*
 * Event with a type string; @JvmOverloads gives Java a no-argument constructor using the empty
 * default.
 */
package com.garviria.ejc.model.bean

class NetWorkChangeEvent @JvmOverloads constructor(val type: String = "")

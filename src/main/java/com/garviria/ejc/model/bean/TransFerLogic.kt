/*
 * Immutable holder of a path, page URL, id, integer type and page flag.
 */
package com.garviria.ejc.model.bean

class TransFerLogic(val path: String?, val pageUrl: String?, val id: String?, val type: Int, val usePage: Boolean)

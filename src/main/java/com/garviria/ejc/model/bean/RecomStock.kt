/*
 * Immutable, serializable pair of a stock code and its reason text.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

data class RecomStock(
    val reason: String,
    val stockCode: String
) : Serializable

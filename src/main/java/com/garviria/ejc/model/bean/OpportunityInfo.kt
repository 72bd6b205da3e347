/*
 * Immutable, serializable record of one opportunity item: its text fields, publish time,
 * recommended stocks, tags, image and target links, and two flags.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

data class OpportunityInfo(
    val title: String,
    val plate: String,
    val content: String,
    val id: String,
    val publishTime: Long,
    val recomStocks: List<RecomStock>,
    val tags: List<String>,
    val img: String,
    val imgTargetUrl: String,
    val stockTargetUrl: String,
    val pinned: Boolean,
    val stockMask: Boolean
) : Serializable

/*
 * Pairs a numeric id with its nullable reason text.
 */
package com.garviria.ejc.model.bean

class FeedbackType(val id: Int, val reason: String?)

package com.garviria.ejc.model.bean

/**
 * The id of an issued SMS code, sent back with the code to verify it.
 */
class Token(val token: String?)

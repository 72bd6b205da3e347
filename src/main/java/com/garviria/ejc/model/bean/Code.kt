/*
 * Wraps one nullable code string and has no other members.
 */
package com.garviria.ejc.model.bean

class Code(val code: String?)

/*
 * An event that carries one non-null code string.
 */
package com.garviria.ejc.model.bean

class WXLoginSuccessEvent(val code: String)

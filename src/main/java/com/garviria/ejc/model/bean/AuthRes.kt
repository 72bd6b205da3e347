/*
 * Holds one nullable token and nothing else.
 */
package com.garviria.ejc.model.bean

class AuthRes(val token: String?)

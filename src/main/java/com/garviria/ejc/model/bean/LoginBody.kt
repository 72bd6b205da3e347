/*
 * A login body of type, username and password, none of them nullable.
 */
package com.garviria.ejc.model.bean

class LoginBody(val type: String, val username: String, val password: String)

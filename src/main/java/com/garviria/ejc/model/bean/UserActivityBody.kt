/*
 * A typed body whose data map may hold values of any type, null included.
 */
package com.garviria.ejc.model.bean

class UserActivityBody(val type: String, val data: HashMap<String, Any?>)

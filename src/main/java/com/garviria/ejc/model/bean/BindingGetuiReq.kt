/*
 * A mutable body of user id, device token, imei, system and app versions, all null until set.
 */
package com.garviria.ejc.model.bean

class BindingGetuiReq {
    var userId: String? = null
    var deviceToken: String? = null
    var imei: String? = null
    var deviceSystemVersion: String? = null
    var appVersion: String? = null
}

package com.garviria.ejc.model.bean

import java.io.Serializable

/**
 * The account. Its companion carries the account functions of business/Account.kt.
 */
class User : Serializable {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var token: String? = null
    var attrs: UserAttrs? = null

    companion object
}

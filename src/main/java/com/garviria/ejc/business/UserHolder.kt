package com.garviria.ejc.business

import com.garviria.ejc.model.bean.User

/**
 * The signed-in user (null when nobody is) and whether the saved login has been restored.
 */
object UserHolder {
    @Volatile
    var user: User? = null

    @Volatile
    var initialized = false
}

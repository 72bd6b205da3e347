package com.garviria.ejc.utils

import java.util.Properties

/**
 * The app's settings, from the settings file shipped with the app (ejc.properties): the base URL of
 * each API key, the quote server's address, the WeChat app id and the update service's values.
 */
object ConfigCenter {
    val settings = Properties().apply {
        ConfigCenter::class.java.getResourceAsStream("/ejc.properties").reader().use { load(it) }
    }

    fun get(key: String): Any? = settings[key]
}

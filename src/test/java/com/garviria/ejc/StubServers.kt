package com.garviria.ejc

import android.os.Looper
import com.garviria.ejc.business.login
import com.garviria.ejc.model.bean.LoginBody
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.utils.ConfigCenter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.InputStreamReader
import java.net.ServerSocket

/**
 * Starts the stand-in servers on free ports with the test data (a resource of the tests) and points the
 * app's settings at them: its API keys, the update service and, for an app created afterwards, its quote server.
 */
fun startApiServer(data: String = "/api.json"): StubServer {
    val server = InputStreamReader(StubServer::class.java.getResourceAsStream(data), Charsets.UTF_8).use {
        StubServer.start(it, 0, 0, 0)
    }
    ConfigCenter.settings["quote_port"] = "${server.quotePort()}"
    for (key in listOf("api", "xgt_api", "oauth_api", "xpush_api", "sina_api", "wechat_link_api", "transfer_link_bid")) {
        ConfigCenter.settings[key] = "http://127.0.0.1:${server.httpPort()}/$key/"
    }
    ConfigCenter.settings["hotfix_base_url"] = "http://127.0.0.1:${server.httpPort()}/hotfix"
    return server
}

/** A dead port in place of the key's server: its requests fail as they do with no network. */
fun unreachable(key: String) {
    ConfigCenter.settings[key] = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/$key/"
}

/** Logs the user in through the app's own Account, as the test login screen does. */
fun logIn(username: String, password: String): User {
    var user: User? = null
    User.login(LoginBody("USERNAME", username, password)).subscribeBy { user = it }
    awaitMain { user != null }
    return user!!
}

/** Runs the main looper until the condition holds (replies are delivered on the main thread). */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

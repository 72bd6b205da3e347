package com.garviria.ejc

import android.os.Looper
import com.garviria.ejc.utils.ConfigCenter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.InputStreamReader

/** Starts the stand-in server on free ports with the test data and points the app's API settings at it. */
fun startApiServer(): StubServer {
    val server = InputStreamReader(StubServer::class.java.getResourceAsStream("/api.json"), Charsets.UTF_8).use {
        StubServer.start(it, 0, 0, 0)
    }
    for (key in listOf("api", "xgt_api", "oauth_api", "xpush_api", "sina_api", "wechat_link_api", "transfer_link_bid")) {
        ConfigCenter.settings[key] = "http://127.0.0.1:${server.httpPort()}/$key/"
    }
    return server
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

/*
 * Runs QuoteProvider against a StubServer that serves the quotes.json test resource. It checks
 * per-owner listeners, the cached snapshot, pushed ticks after an owner is destroyed, a rank
 * query, and the API's business-error and connection-failure paths. Each test gets its own server,
 * and the provider is pointed at it in @Before.
 */
package com.dx168.gbquote

import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.GGQuote
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.dx168.gbquote.quote.OnQuoteListener
import org.json.JSONArray
import org.json.JSONObject
import com.garviria.ejc.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.InputStreamReader
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class QuoteProviderTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // The resource is read as UTF-8, and the reader is closed once start returns. The quote
        // port is then asked of the server rather than fixed here.
        server = InputStreamReader(javaClass.getResourceAsStream("/quotes.json"), Charsets.UTF_8).use {
            StubServer.start(it, 0, 0)
        }
        QuoteProvider.init("127.0.0.1", server.quotePort())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun registeredListenerGetsEachSnapshotUntilItsOwnerIsDestroyed() {
        val owner = Any()
        val other = Any()
        val seen = mutableListOf<Quote>()
        val otherSeen = mutableListOf<Quote>()
        // Both categories are registered in one call; their ids come out as market and code joined
        // by a dot.
        QuoteProvider.getInstance().register(owner, listOf(Category("600000", "SH", ""), Category("000001", "SZ", "")),
                OnQuoteListener { seen.add(it) })
        awaitMain { seen.size == 2 }
        assertEquals(setOf("SH.600000", "SZ.000001"), seen.map { it.id }.toSet())
        // This fails with a ClassCastException unless the snapshot is a GGQuote.
        val pufa = seen.first { it.id == "SH.600000" } as GGQuote
        assertEquals(10.2, pufa.latestPxVal, 1e-9)
        assertEquals(10.0, pufa.prevClosePxVal, 1e-9)
        assertEquals(5, pufa.levels.size)
        assertEquals("浦发银行", pufa.stockName)

        // a second owner of the same stock gets the cached snapshot at once
        QuoteProvider.getInstance().register(other, Category("SH.600000"), OnQuoteListener { otherSeen.add(it) })
        awaitMain { otherSeen.size == 1 }

        // after destroy(owner) only the other owner hears the pushed tick
        QuoteProvider.getInstance().destroy(owner)
        // Applies the server's next ticks, which move the price from 10.2 to 10.25 in the checks
        // below.
        server.quoteServer().applyNextTicks()
        awaitMain { otherSeen.size == 2 }
        assertEquals(10.25, otherSeen[1].latestPxVal, 1e-9)
        // Still 2, because the destroyed owner's listener received nothing more.
        assertEquals(2, seen.size)
        // The snapshot cache follows the pushed tick as well, not only the listeners.
        assertEquals(10.25, QuoteProvider.getInstance().getQuoteSnapshot("SH.600000").latestPxVal, 1e-9)
    }

    @Test
    fun gainersRankListsStocksByTheirChange() {
        var ids: List<String>? = null
        QuoteProvider.getApi().queryUpLimitRank(this, 3).subscribe(object : GBResponseHandler<JSONArray>() {
            override fun onSuccess(response: JSONArray) {
                ids = (0 until response.length()).map { response.getJSONObject(it).getString("I") }
            }
        })
        awaitMain { ids != null }
        // Three entries, as many as asked for, in the order the server returns them.
        assertEquals(listOf("SH.600519", "SH.600000", "SZ.000001"), ids)
    }

    @Test
    fun errorReplyAndFailedRequestReachTheFailurePath() {
        var bizCode: String? = null
        QuoteProvider.getApi().querySnapshoot(this, JSONObject().put("ids", JSONArray().put("SH.999999")))
                .subscribe(object : GBResponseHandler<JSONArray>() {
                    override fun onSuccess(response: JSONArray) = throw AssertionError("no snapshot for an unknown id")
                    override fun onBizFailure(code: String?, msg: String?, response: JSONArray?) {
                        bizCode = code
                    }
                })
        awaitMain { bizCode != null }
        // An unknown id comes back as a reply with code "400", which goes to onBizFailure and not
        // to onSuccess.
        assertEquals("400", bizCode)

        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // on it.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Re-points the shared provider; the next test's @Before points it at a new server.
        QuoteProvider.init("127.0.0.1", closedPort)
        var failure: Throwable? = null
        QuoteProvider.getApi().queryUpLimitRank(this, 3).subscribe(object : GBResponseHandler<JSONArray>() {
            override fun onSuccess(response: JSONArray) = throw AssertionError("nothing listens")
            override fun onFailure(e: Throwable?) {
                failure = e
            }
        })
        awaitMain { failure != null }
    }
}

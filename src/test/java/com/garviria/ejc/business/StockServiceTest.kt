/*
 * Checks that StockService's favourites follow the StubServer. Each change is sent, and the list
 * is then re-read from the server; the test counts those read-backs through
 * FavorStocksChangedEvent on the default EventBus. @Before registers the test, starts the server,
 * empties the local list and logs in as the second user; @After undoes this in reverse.
 */
package com.garviria.ejc.business

import com.garviria.ejc.awaitMain
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.model.bean.FavorStocksChangedEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.logIn
import com.garviria.ejc.startApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StockServiceTest {
    private lateinit var server: StubServer
    /**
     * This counter only ever rises, once per FavorStocksChangedEvent received.
     */
    private var readBacks = 0

    @Subscribe
    fun onFavorStocksChanged(event: FavorStocksChangedEvent) {
        readBacks++
    }

    @Before
    fun start() {
        EventBus.getDefault().register(this)
        server = startApiServer()
        // Emptying the local list before login means earlier favourites cannot show up in the
        // assertions.
        StockService.setFavorStocks(emptyList())
        logIn("13800000002", "secret2")
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        User.logout()
        server.stop()
    }

    /** Waits for the read-back of each change sent so far. */
    private fun sent(changes: Int, send: () -> Unit) {
        // The target is fixed before sending, so events already counted do not satisfy the wait.
        // For example, with readBacks at 2 and one change, it waits for 3.
        val expected = readBacks + changes
        send()
        awaitMain { readBacks == expected }
    }

    private fun add(id: String) {
        // The stock is put in the local list first; the read-back then replaces the list with the
        // server's order.
        StockService.favorStocks.add(FavorStock(id))
        sent(1) { StockService.addFavorStock(id) }
    }

    private fun assertFavorites(vararg ids: String) = assertEquals(ids.toList(), StockService.favorStocks.map { it.id })

    @Test
    fun favouritesFollowTheServerPinnedFirst() {
        add("SH.600000")
        add("SZ.000001")
        // read back as the server lists them: last added first
        assertFavorites("SZ.000001", "SH.600000")
        assertEquals(true, StockService.isFavorStock("SH.600000"))

        var pinned = false
        // The pin goes through the API directly, so it causes no read-back; it shows up in the
        // read-back that follows the next add.
        RetrofitManager.model.addStockTop("SH.600000").subscribeResp({ pinned = true })
        awaitMain { pinned }
        add("SH.600519")
        assertFavorites("SH.600000", "SH.600519", "SZ.000001")
        // topStatus is 1 for the pinned stock and 0 for the others.
        assertEquals(listOf(1, 0, 0), StockService.favorStocks.map { it.topStatus })
        assertEquals("浦发银行", StockService.favorStocks[0].stockName)

        // One remove call for two ids counts as a single change.
        sent(1) { StockService.removeFavorStock(listOf("SH.600000", "SZ.000001")) }
        assertFavorites("SH.600519")
        sent(1) { StockService.removeFavorStock("SH.600519") }
        assertFavorites()
    }

    @Test
    fun aRefusedAddIsDroppedOnReadBack() {
        add("SH.600000")
        assertFavorites("SH.600000")
        // "XX.999999" is added locally, but the server refuses it, so the read-back drops it.
        add("XX.999999")
        assertFavorites("SH.600000")
    }
}

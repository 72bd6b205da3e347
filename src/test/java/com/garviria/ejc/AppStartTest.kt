/*
 * Drives the app through AppRun from the launcher to MainActivity. A first launch must show the
 * user agreement, agreeing must store the flag in Hawk, and a later launch must not show it. A
 * second test taps the four footer tabs and checks which fragment fills the container.
 */
package com.garviria.ejc

import android.widget.TextView
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.dialog.UserAgreementDialog1
import com.garviria.ejc.ui.fragment.DiagnosticStockFragment
import com.garviria.ejc.ui.fragment.H5Fragment
import com.garviria.ejc.ui.fragment.HomeFragment
import com.garviria.ejc.ui.fragment.MarketFragment
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.StubServer
import java.io.File

/** The app from the launcher to its main screen, against the stand-in servers with test data of its own. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {
    private lateinit var server: StubServer
    /**
     * JUnit builds a new instance for each test, and AppRun clears and recreates this folder when
     * constructed, so only the last test's screens remain.
     */
    private val run = AppRun(File("target/screens-test"))

    /** The servers on free ports, and the settings pointed at them before the app starts. */
    @Before
    fun start() {
        // This runs before the app is created, so the router is set up afresh when the app starts.
        forgetRouter()
        server = startApiServer("/start.json")
    }

    @After
    fun stop() {
        run.close()
        server.stop()
    }

    private fun agreementShown(main: MainActivity) = run.dialogs(main).any { it is UserAgreementDialog1 }

    @Test
    fun startsToTheMainScreenWithTheAgreementOnTheFirstRunOnly() {
        // permissions denied: it goes on all the same
        val main = run.launch(grant = false) as MainActivity
        assertTrue(agreementShown(main))
        run.agree(main)
        assertEquals("测试协议", main.userAgreementDialog!!.findViewById<TextView>(R.id.tv_title_user_agreement1).text.toString())
        assertEquals(true, Hawk.get<Boolean>("IS_AGREE_USER_AGREEMENT"))
        assertTrue(!agreementShown(main))
        // Destroys the first run's activities. The agreement flag stored in Hawk stays, so the
        // next launch counts as a later run.
        run.close()

        val again = run.launch(grant = true) as MainActivity
        assertTrue(again !== main)
        assertTrue(!agreementShown(again))
    }

    @Test
    fun eachTabShowsItsFragment() {
        val main = run.launch(grant = true) as MainActivity
        run.agree(main)
        // mapOf keeps this order, so home is tapped last, after the other three.
        val tabs = mapOf(R.id.footer_stocks to H5Fragment::class.java, R.id.footer_communities to DiagnosticStockFragment::class.java,
                R.id.footer_profile to MarketFragment::class.java, R.id.footer_home to HomeFragment::class.java)
        for ((tab, fragment) in tabs) {
            main.findViewById<TextView>(tab).performClick()
            run.settle(500)
            // Exactly one visible fragment must remain in fl_container, so the tap must have
            // hidden the one shown before.
            val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container && it.isVisible }
            assertEquals(listOf(fragment), shown.map { it.javaClass })
            assertTrue(shown[0].view!!.isShown)
        }
    }
}

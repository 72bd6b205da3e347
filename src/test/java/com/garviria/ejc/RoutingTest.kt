/*
 * Initialises ARouter afresh for each test and opens links through it. It then checks which
 * activity the started intent names, and what reaches that activity's fields or its url extra.
 */
package com.garviria.ejc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.business.UserHolder
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.ui.activity.TeacherDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's links through ARouter, as EJCApp sets it up (route tables from arouter-compiler). */
@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    @Before
    fun router() {
        forgetRouter()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    private fun open(link: String): Intent {
        ARouter.getInstance().build(Uri.parse(link)).navigation()
        // navigation() is called without a context here, so the started intent is taken from the
        // application's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /**
     * get() without setup builds the activity without running onCreate; inject then fills its
     * fields from the extras of the parcelled intent.
     */
    private fun <T : Activity> injected(type: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(type, delivered(intent)).get().also { ARouter.getInstance().inject(it) }

    @Test
    fun pathVariablesReachTheFieldsOfTheScreenTheyOpen() {
        val stock = open("/stockdetail/SH.600000")
        assertEquals(StockActivity::class.java.name, stock.component!!.className)
        // The path segment after /stockdetail/ arrives as stockID.
        assertEquals("SH.600000", injected(StockActivity::class.java, stock).stockID)

        val teacher = open("/app/teacher-detail/DIAGNOSTIC_STOCK_HIGH_LIGHT/2001")
        val activity = injected(TeacherDetailActivity::class.java, teacher)
        // Both segments arrive as strings, including the numeric id.
        assertEquals("DIAGNOSTIC_STOCK_HIGH_LIGHT", activity.page)
        assertEquals("2001", activity.teacherId)
    }

    @Test
    fun aLinkWithoutScreenOpensAsWebPage() {
        val page = open("https://www.example/page/help?a=1")
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The web screen gets the link unchanged, query included.
        assertEquals("https://www.example/page/help?a=1", page.getStringExtra("url"))

        // the app's own H5 site gets the signed-in user's token
        UserHolder.user = User().apply { token = "t-1" }
        try {
            // The existing query parameter is kept, and a token parameter is added beside it.
            val h5 = Uri.parse(open("http://h5.example/page/vip?a=1").getStringExtra("url"))
            assertEquals("1", h5.getQueryParameter("a"))
            assertEquals("t-1", h5.getQueryParameter("token"))
        } finally {
            // UserHolder.user is shared state, and clearing it keeps the signed-in user out of the
            // other tests.
            UserHolder.user = null
        }
    }
}

/*
 * Starts ARouter over the app before each test and takes the PathReplaceService it registers, then
 * checks two behaviours. forString maps paths to the app's routes; some come back unchanged.
 * forUri swaps a concrete path for a declared route that has variables and adds each variable's
 * value to the query, beside any query the link already had.
 */
package com.garviria.ejc.utils

import android.net.Uri
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.forgetRouter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules that links go through before the router looks them up: path mending and path variables. */
@RunWith(RobolectricTestRunner::class)
class PathReplaceServiceImplTest {
    private lateinit var paths: PathReplaceService

    @Before
    fun router() {
        forgetRouter()
        ARouter.init(RuntimeEnvironment.getApplication())
        // The service is whatever PathReplaceService implementation the route table registers, so
        // this has to follow ARouter.init.
        paths = ARouter.getInstance().navigation(PathReplaceService::class.java)
    }

    @Test
    fun pathsAreMendedToTheRoutesOfTheApp() {
        assertEquals("/fans_group/live/3003", paths.forString("communities/3003"))
        // A path that already names a route comes back as it is.
        assertEquals("/communities/article/5", paths.forString("/communities/article/5"))
        // The trailing number is dropped here; only the route itself is left.
        assertEquals("/lookstock/", paths.forString("/app/diagnosis-stock/600000"))
        assertEquals("/search/", paths.forString("/search"))
    }

    @Test
    fun pathVariablesBecomeValuesOfTheDeclaredRoute() {
        // The declared route ends in "**", so the extra "minute" segment still matches, and the
        // existing from parameter stays in the query.
        val stock = paths.forUri(Uri.parse("https://h5.example/stockdetail/SH.600000/minute?from=push"))!!
        assertEquals("/stockdetail/{stockID}/**", stock.path)
        assertEquals("SH.600000", stock.getQueryParameter("stockID"))
        assertEquals("push", stock.getQueryParameter("from"))

        // A link with no scheme or host goes through the same matching on its path alone.
        val article = paths.forUri(Uri.parse("/communities/article/5"))!!
        assertEquals("/communities/article/{subjectId}", article.path)
        assertEquals("5", article.getQueryParameter("subjectId"))

        // a path of another length than the declared one keeps its own
        assertEquals("/app/teacher-detail/1", paths.forUri(Uri.parse("/app/teacher-detail/1"))!!.path)
    }
}

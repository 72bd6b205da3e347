/*
 * Tests calls on RetrofitManager.model, and the filterApiError, subscribeBy and subscribeResp
 * helpers, against a StubServer. The await helper gives a call both an onNext and an onError that
 * write one AtomicReference. It runs the main looper until either fires and returns whatever
 * arrived, so each test casts to the success value or the exception it expects. Base URLs come
 * from ConfigCenter.settings as startApiServer sets them.
 */
package com.garviria.ejc.network

import android.os.Looper
import com.garviria.ejc.awaitMain
import com.garviria.ejc.model.ApiException
import com.garviria.ejc.model.bean.SmsVerifyReq
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.startApiServer
import com.garviria.ejc.utils.ConfigCenter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = startApiServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * call receives the two lambdas and decides which subscribe helper they go to.
     */
    private fun <T> await(call: (onNext: (T) -> Unit, onError: (Throwable) -> Unit) -> Unit): Any {
        val result = AtomicReference<Any>()
        call({ result.set(it) }, { result.set(it) })
        awaitMain { result.get() != null }
        return result.get()
    }

    @Test
    fun aScopedCallGoesToItsKeysBaseUrlAndDeliversOnTheMainThread() {
        var onMain = false
        val total = await<String> { next, error ->
            RetrofitManager.model.getTotal().filterApiError().subscribeBy(error) {
                // The thread is checked inside onNext, so it records where the reply was actually
                // delivered.
                onMain = Looper.myLooper() == Looper.getMainLooper()
                next(it.result.data)
            }
        }
        assertEquals("987654", total)
        assertTrue(onMain)

        // the key's setting is what routes it: pointed at another key's base, the call is not found
        ConfigCenter.settings["sina_api"] = "http://127.0.0.1:${server.httpPort()}/xgt_api/"
        val error = await<String> { next, onError ->
            RetrofitManager.model.getTotal().filterApiError().subscribeBy(onError) { next(it.result.data) }
        }
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun errorEnvelopesAndHttpErrorsReachTheErrorLambda() {
        val refused = await<Any> { next, error ->
            RetrofitManager.model.verifySms(SmsVerifyReq("13800000009", "000000", null)).subscribeResp(next, error)
        }
        // The server answers this code with an error envelope, which subscribeResp turns into an
        // ApiException with ret 1.
        assertEquals(1, (refused as ApiException).ret)

        val config = await<JSONObject> { next, error ->
            RetrofitManager.model.getConfigsByModule("app-tg-ad", "popup").filterApiError().subscribeBy(error, onNext = next)
        }
        // On success, filterApiError passes the body on as a JSONObject; closable sits under
        // info.data.
        assertEquals(true, (config as JSONObject).getJSONObject("info").getJSONObject("data").getBoolean("closable"))

        val missing = await<JSONObject> { next, error ->
            RetrofitManager.model.getConfigsByModule("app-tg-ad", "missing").filterApiError().subscribeBy(error, onNext = next)
        }
        // An unknown position ends as an HttpException with code 404 in the same error lambda.
        assertEquals(404, (missing as HttpException).code())
    }
}

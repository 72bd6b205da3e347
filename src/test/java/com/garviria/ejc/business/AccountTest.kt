/*
 * Tests User login, the profile call and logout against a StubServer started fresh for each test
 * from startApiServer's default data. Each call is subscribed, then awaitMain runs the main looper
 * until a callback has written its AtomicReference. Results are read only after that.
 */
package com.garviria.ejc.business

import com.garviria.ejc.awaitMain
import com.garviria.ejc.model.bean.LoginBody
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.startApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = startApiServer()
    }

    @After
    fun stop() {
        // User's logged-in state outlives the test instance, so logout comes first, before the
        // server stops, to keep one test's user out of the next.
        User.logout()
        server.stop()
    }

    /**
     * The success and error lambdas write the same reference, so the result is either a User or a
     * Throwable, and the caller casts to the type it expects.
     */
    private fun me(): Any {
        val result = AtomicReference<Any>()
        RetrofitManager.model.getUserInfo().subscribeResp({ result.set(it) }, { result.set(it) })
        awaitMain { result.get() != null }
        return result.get()
    }

    @Test
    fun passwordLoginKeepsTheUserAndTokenMeReturnsThatUserAndLogoutClearsIt() {
        val loggedIn = AtomicReference<User>()
        // With true, the login is also stored, and User.fromSP then returns the same token as
        // currentUser.
        User.login(LoginBody("USERNAME", "13800000001", "secret1"), true).subscribeBy { loggedIn.set(it) }
        awaitMain { loggedIn.get() != null }

        assertEquals("u1", User.currentUser?.id)
        assertFalse(User.currentUser?.token.isNullOrEmpty())
        assertEquals(User.currentUser?.token, User.fromSP?.token)
        // the token goes with the call, so the server knows whose profile to return
        assertEquals("张三", (me() as User).nickname)

        User.logout()
        assertNull(User.currentUser)
        assertNull(User.fromSP)
        // With no user left, the call carries no token, and the server answers 401.
        assertEquals(401, (me() as HttpException).code())
    }

    @Test
    fun weChatLoginGetsTheUserOfTheCode() {
        val loggedIn = AtomicReference<User>()
        User.login("wx-code-1", "test").subscribeBy { loggedIn.set(it) }
        awaitMain { loggedIn.get() != null }
        assertEquals("u1", User.currentUser?.id)
        // The WeChat login stores nothing, so fromSP stays null.
        assertNull(User.fromSP)
    }

    @Test
    fun wrongPasswordReachesTheErrorLambdaAndLeavesNobodyLoggedIn() {
        val error = AtomicReference<Throwable>()
        User.login(LoginBody("USERNAME", "13800000001", "wrong"), true).subscribeBy(onError = { error.set(it) })
        awaitMain { error.get() != null }
        // The refusal arrives as an HttpException with code 401, and no current user is set.
        assertEquals(401, (error.get() as HttpException).code())
        assertNull(User.currentUser)
    }
}

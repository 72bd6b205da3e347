package com.garviria.ejc.ui.activity

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.AppRun
import com.garviria.ejc.R
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.fromSP
import com.garviria.ejc.business.logout
import com.garviria.ejc.forgetRouter
import com.garviria.ejc.logIn
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.startApiServer
import com.garviria.ejc.ui.fragment.ProfileFragment
import com.igexin.sdk.PushManager
import com.hexun.stockspread.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** WeChat login, the test (password) login and phone binding, with the login state they leave. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginScreensTest {
    private lateinit var server: StubServer
    private val run = AppRun(File("target/screens-login"))
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        forgetRouter()
        server = startApiServer("/account.json")
        app // the app, created once the settings point at the servers
    }

    @After
    fun stop() {
        User.logout()
        run.close()
        server.stop()
    }

    private fun open(path: String): Activity {
        ARouter.getInstance().build(path).navigation()
        return run.next()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        run.settle(300)
    }

    /** WeChat on the phone: the package, signed as WeChat is (the SDK checks WeChat's certificate before it sends). */
    private fun installWeChat() {
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
                .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(cert))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
    }

    /**
     * WeChat as the sign-in service: it takes the app's request (sent through the SDK) and, the user
     * agreeing, answers the app's callback activity with an auth code through the SDK's channel.
     */
    private fun weChatGrants(code: String): SendAuth.Req {
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        val req = SendAuth.Req(request.extras!!)
        val answer = Bundle()
        SendAuth.Resp().apply { this.code = code; state = req.state; errCode = 0 }.toBundle(answer)
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = answer })
        return req
    }

    @Test
    fun weChatLoginSignsInTheUserShownOnMineAndGoesToTheMainScreen() {
        val mine = open("/app/mine") as MineActivity
        click(mine, R.id.ll_user_info)
        val login = run.next(mine) as LoginActivity
        assertTrue(login.intent.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false))

        click(login, R.id.btn_login)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        installWeChat()
        PushManager.getInstance().initialize(app, null)
        click(login, R.id.btn_login)
        val req = weChatGrants("wx-code-1")
        assertEquals("snsapi_userinfo", req.scope)
        val entry = run.next()
        assertTrue(entry is WXEntryActivity && entry.isFinishing)
        run.await { login.isFinishing }

        assertEquals("u1", User.currentUser?.id)
        assertEquals("u1", User.fromSP?.id)
        assertEquals("u1", server.httpApi().pushUser(PushManager.getInstance().getClientid(app)))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("张三", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertTrue(mine.findViewById<View>(R.id.tv_exit).isShown)
    }

    @Test
    fun weChatLoginOpenedForALinkReturnsToIt() {
        installWeChat()
        val link = Uri.parse("ejc://app/mine/about")
        ARouter.getInstance().build("/app/login").withBoolean(LoginActivity.EXTRA_JUMP_TO_MAIN, true).withParcelable("scheme_uri", link).navigation()
        val login = run.next() as LoginActivity
        click(login, R.id.btn_login)
        weChatGrants("wx-code-1")
        run.next()
        run.await { login.isFinishing }
        assertEquals(link, shadowOf(login).nextStartedActivity.getParcelableExtra<Uri>("scheme_uri"))

        // a code WeChat did not issue: the code's message, and nobody logged in
        User.logout()
        ARouter.getInstance().build("/app/login").navigation()
        val again = run.next() as LoginActivity
        click(again, R.id.btn_login)
        weChatGrants("forged")
        run.next()
        run.await { ShadowToast.getTextOfLatestToast() == "授权失败" }
        assertNull(User.currentUser)
        assertFalse(again.isFinishing)
    }

    @Test
    fun testLoginRefusesEmptyFieldsAndWrongPasswordsAndLogsInWithTheRightOne() {
        val login = open("/app/login_by_phone") as LoginTestActivity
        type(login, R.id.et_username, "13800000002")
        click(login, R.id.tv_login)
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast())

        type(login, R.id.et_psw, "wrong")
        click(login, R.id.tv_login)
        run.await { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertNull(User.currentUser)
        assertNull(User.fromSP)

        type(login, R.id.et_psw, "secret2")
        click(login, R.id.tv_login)
        run.await { login.isFinishing }
        assertEquals("李四", User.currentUser?.nickname)
        assertEquals("u2", User.fromSP?.id)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneBindingSendsTheSmsCodeAndBindsThePhoneToTheProfile() {
        logIn("13800000001", "secret1")
        val binding = open("/verifyphone/") as BindingPhoneActivity
        assertEquals("绑定手机号", binding.toolbar_title?.text.toString())
        type(binding, R.id.et_phone, "139123")
        click(binding, R.id.tv_get_code)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        type(binding, R.id.et_phone, "13912345678")
        click(binding, R.id.tv_get_code)
        run.await { server.httpApi().smsCode("13912345678") != null }
        run.await { binding.findViewById<TextView>(R.id.tv_get_code).text.endsWith("s") }
        assertFalse(binding.findViewById<View>(R.id.tv_get_code).isEnabled)

        val sent = server.httpApi().smsCode("13912345678")
        type(binding, R.id.et_code, if (sent == "000000") "000001" else "000000")
        click(binding, R.id.btn_binding)
        run.await { ShadowToast.getTextOfLatestToast() == "wrong verification code" }
        assertFalse(binding.isFinishing)
        assertNull(User.currentUser?.attrs?.phone)

        type(binding, R.id.et_code, sent)
        click(binding, R.id.btn_binding)
        run.await { binding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(binding).resultCode)
        assertEquals("13912345678", User.currentUser?.attrs?.phone)
        assertEquals("139****5678", User.currentUser?.attrs?.phoneSecret)
        run.await { User.fromSP?.attrs?.phone == "13912345678" }
    }

    @Test
    fun theLoginStateShowsOnMineAfterLoginFailedLoginAndLogout() {
        // a failed login leaves the logged-out header
        val login = open("/app/login_by_phone") as LoginTestActivity
        type(login, R.id.et_username, "13800000001")
        type(login, R.id.et_psw, "secret2")
        click(login, R.id.tv_login)
        run.await { ShadowToast.getTextOfLatestToast() == "登录失败" }
        var mine = open("/app/mine") as MineActivity
        assertEquals("点击登录", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertFalse(mine.findViewById<View>(R.id.tv_exit).isShown)
        assertTrue(mine.findViewById<View>(R.id.ll_user_info).isClickable)

        // after a login, the user's header
        PushManager.getInstance().initialize(app, null)
        logIn("13800000001", "secret1")
        mine = open("/app/mine") as MineActivity
        assertEquals("张三", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertFalse(mine.findViewById<View>(R.id.ll_user_info).isClickable)

        // logout: header back, user and saved user gone, push unbound
        val clientId = PushManager.getInstance().getClientid(app)
        run.await { server.httpApi().pushUser(clientId) == "u1" }
        click(mine, R.id.tv_exit)
        assertEquals("点击登录", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertFalse(mine.findViewById<View>(R.id.tv_exit).isShown)
        assertNull(User.currentUser)
        assertNull(User.fromSP)
        run.await { server.httpApi().pushUser(clientId) == null }
        val fragment = mine.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        assertTrue(fragment.view!!.findViewById<View>(R.id.ll_user_info).isClickable)
    }
}

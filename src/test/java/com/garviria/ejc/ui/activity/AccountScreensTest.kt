/*
 * Tests the account screens under Robolectric, with the network answered from the /account.json
 * fixtures. WeChat is played by the test: weChatGrants reads the sign-in request the app started
 * toward the WeChat package and sends back a SendAuth response through the SDK's message channel.
 * Login state is checked in three places: the current user, the saved user, and the server's push
 * binding for the push client id. Because the application is loaded lazily, start() creates it
 * only after the base setup. stop() logs out before the base teardown, so no user carries over
 * into the next test. Lists are measured and laid out by hand where their rows must exist as
 * views.
 */
package com.garviria.ejc.ui.activity

import com.garviria.ejc.ServedAppTest
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garviria.ejc.WeChatApp
import com.garviria.ejc.R
import com.garviria.ejc.base.IS_AGREE_USER_AGREEMENT
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.bean.ServiceNotificationInfo
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.fromSP
import com.garviria.ejc.business.logout
import com.garviria.ejc.logIn
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.ui.fragment.ProfileFragment
import com.hexun.stockspread.wxapi.WXEntryActivity
import com.igexin.sdk.PushManager
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The account screens: WeChat and test login, phone binding, Mine, service reminders, feedback, about and the debug tool. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountScreensTest : ServedAppTest("/account.json", "target/screens-account") {
    /**
     * A getter, so each use asks the environment again rather than holding an application from
     * before start().
     */
    private val app get() = RuntimeEnvironment.getApplication()

    override fun start() {
        super.start()
        app // the app, created once the settings point at the servers
    }

    /**
     * Logging out comes before the base teardown, because the logout itself uses the app and its
     * saved storage.
     */
    override fun stop() {
        User.logout()
        super.stop()
    }

    /**
     * Navigates by path and returns the activity that the navigation started.
     */
    private fun open(path: String): Activity {
        ARouter.getInstance().build(path).navigation()
        return run.next()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * The 300 ms wait after each tap lets handlers and toasts run before the caller checks them.
     */
    private fun click(view: View) {
        view.performClick()
        run.settle(300)
    }

    private fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    /**
     * WeChat as the sign-in service: it takes the app's request (sent through the SDK) and, the user
     * agreeing, answers the app's callback activity with an auth code through the SDK's channel.
     */
    private fun weChatGrants(code: String): SendAuth.Req {
        // The app's request must have gone to the WeChat package; otherwise this fails before any
        // answer is sent.
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        val req = SendAuth.Req(request.extras!!)
        val answer = Bundle()
        // The answer echoes the request's state and reports success with errCode 0. The code is
        // chosen by the caller, so a test can also send one the server does not accept.
        SendAuth.Resp().apply { this.code = code; state = req.state; errCode = 0 }.toBundle(answer)
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // The answer is addressed to the app's own package, which is how it reaches the app's
        // WeChat callback activity.
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = answer })
        return req
    }

    @Test
    fun weChatLoginSignsInTheUserShownOnMineAndGoesToTheMainScreen() {
        val mine = open("/app/mine") as MineActivity
        // Tapping the header while logged out opens login with the flag for going on to the main
        // screen.
        click(mine, R.id.ll_user_info)
        val login = run.next(mine) as LoginActivity
        assertTrue(login.intent.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false))

        // Until WeChat is installed, the login button only shows a toast.
        click(login, R.id.btn_login)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        WeChatApp.install()
        PushManager.getInstance().initialize(app, null) // push on, as the main screen turns it on
        click(login, R.id.btn_login)
        val req = weChatGrants("wx-code-1")
        assertEquals("snsapi_userinfo", req.scope)
        // The callback activity finishes itself once it has passed the answer on.
        val entry = run.next()
        assertTrue(entry is WXEntryActivity && entry.isFinishing)
        run.await { login.isFinishing }

        assertEquals("u1", User.currentUser?.id)
        assertEquals("u1", User.fromSP?.id)
        // The push client id must be bound on the server to the user who just logged in.
        assertEquals("u1", server.httpApi().pushBinding(PushManager.getInstance().getClientid(app))?.get("userId")?.asString)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("张三", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertTrue(mine.findViewById<View>(R.id.tv_exit).isShown)
    }

    @Test
    fun weChatLoginOpenedForALinkReturnsToIt() {
        WeChatApp.install()
        val link = Uri.parse("ejc://app/mine/about")
        // The scheme_uri extra travels through the login and must reach the activity started after
        // it.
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
        // The server does not accept "forged", so the login fails: the toast shows, no user is
        // set, and the login screen stays open.
        weChatGrants("forged")
        run.next()
        run.await { ShadowToast.getTextOfLatestToast() == "授权失败" }
        assertNull(User.currentUser)
        assertFalse(again.isFinishing)
    }

    @Test
    fun testLoginRefusesEmptyFieldsAndWrongPasswordsAndLogsInWithTheRightOne() {
        val entry = open("/app/login") // the review version is the app's: the test login is offered
        run.await { entry.findViewById<View>(R.id.btn_login_byTest).isShown }
        click(entry, R.id.btn_login_byTest)
        val login = run.next(entry) as LoginTestActivity
        // Only the user name is filled in, so the empty-field check fires at once, without a
        // request.
        type(login, R.id.et_username, "13800000002")
        click(login, R.id.tv_login)
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast())

        type(login, R.id.et_psw, "wrong")
        click(login, R.id.tv_login)
        run.await { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertNull(User.currentUser)
        // The failed login must leave no user in memory and none saved.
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
        // A number that is too short is refused locally: the toast is checked right after the tap,
        // with no wait.
        type(binding, R.id.et_phone, "139123")
        click(binding, R.id.tv_get_code)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        type(binding, R.id.et_phone, "13912345678")
        click(binding, R.id.tv_get_code)
        run.await { server.httpApi().smsCode("13912345678") != null }
        // Once the code is sent, the button counts down, with text ending in "s", and stays
        // disabled.
        run.await { binding.findViewById<TextView>(R.id.tv_get_code).text.endsWith("s") }
        assertFalse(binding.findViewById<View>(R.id.tv_get_code).isEnabled)

        val sent = server.httpApi().smsCode("13912345678")
        // Whatever code was sent, the other of the two values is typed, so this code is always
        // wrong.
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
        // The masked form keeps the first three and last four digits.
        assertEquals("139****5678", User.currentUser?.attrs?.phoneSecret)
        // The saved user is updated after the in-memory one, so the test waits for it.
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
        // Mine is opened only after the failed login, to show the header left logged out.
        var mine = open("/app/mine") as MineActivity
        assertEquals("点击登录", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertFalse(mine.findViewById<View>(R.id.tv_exit).isShown)
        assertTrue(mine.findViewById<View>(R.id.ll_user_info).isClickable)

        // after a login, the user's header
        PushManager.getInstance().initialize(app, null) // push on, as the main screen turns it on
        logIn("13800000001", "secret1")
        mine = open("/app/mine") as MineActivity
        assertEquals("张三", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        // While logged in, the header stops being clickable, since there is no login for it to
        // open.
        assertFalse(mine.findViewById<View>(R.id.ll_user_info).isClickable)

        // logout: header back, user and saved user gone, push unbound
        val clientId = PushManager.getInstance().getClientid(app)
        // The binding is awaited first, so that the wait after logout proves it was removed rather
        // than never made.
        run.await { server.httpApi().pushBinding(clientId)?.get("userId")?.asString == "u1" }
        click(mine, R.id.tv_exit)
        assertEquals("点击登录", mine.findViewById<TextView>(R.id.iv_user_name).text.toString())
        assertFalse(mine.findViewById<View>(R.id.tv_exit).isShown)
        assertNull(User.currentUser)
        assertNull(User.fromSP)
        run.await { server.httpApi().pushBinding(clientId)?.get("userId")?.asString == null }
        // Besides the header checked on the activity, the profile fragment's own header must be
        // clickable again.
        val fragment = mine.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        assertTrue(fragment.view!!.findViewById<View>(R.id.ll_user_info).isClickable)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The reminders listed, each as title and whether its unread dot shows. */
    private fun reminders(remind: Activity): List<Pair<String, Boolean>> {
        val list = remind.findViewById<RecyclerView>(R.id.rv_service_remind)
        // Measuring and laying out at exact sizes, 20000 px tall, lays out every row, so rows()
        // sees them all as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return rows(list).map { text(it, R.id.tv_title) to (it.findViewById<View>(R.id.tv_circle_red).visibility == View.VISIBLE) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun remindAdapter(remind: Activity) =
            remind.findViewById<RecyclerView>(R.id.rv_service_remind).adapter as BaseQuickAdapter<ServiceNotificationInfo, *>

    /** The user pulls the list up from its end. */
    private fun pullUp(refresh: SmartRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        val bottom = refresh.height - 10f
        // All four events share one down time and one x. The sequence is: press 10 px above the
        // bottom, move 40 px up, drag to the top, release.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to bottom, MotionEvent.ACTION_MOVE to bottom - 40, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, y, 0))
        }
    }

    @Test
    fun mineShowsTheUserTheReminderBadgeTheVersionAndTheBanner() {
        // The permissions are granted before the main screen starts, so no permission request gets
        // in the way.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        logIn("13800000001", "secret1")
        val main = run.start(Intent(app, MainActivity::class.java)) as MainActivity
        click(main.findViewById(R.id.iv_head))
        val mine = run.next() as MineActivity
        val header = mine.findViewById<View>(R.id.ll_user_info)
        assertEquals("我的", mine.toolbar_title?.text.toString())
        assertEquals("张三", text(header, R.id.iv_user_name))
        assertTrue(mine.findViewById<View>(R.id.tv_exit).isShown)
        assertEquals("(版本号 V1.0.0)", text(mine.window.decorView, R.id.tv_version))
        // all 11 reminders are new on this install
        run.await { mine.findViewById<View>(R.id.tv_circle_red).isShown }
        // The badge counts the unread reminders.
        assertEquals("11", text(mine.window.decorView, R.id.tv_circle_red))

        run.await { mine.findViewById<View>(R.id.card_banner).isShown }
        click(mine.findViewById(R.id.iv_banner))
        // The banner's target comes through as a scheme_uri extra on the activity started.
        assertEquals(Uri.parse("/mine/about"), shadowOf(mine).nextStartedActivity.getParcelableExtra<Uri>("scheme_uri"))

        click(mine.findViewById(R.id.ll_about_us))
        val about = shadowOf(mine).nextStartedActivity
        assertEquals(WebActivity::class.java.name, about.component!!.className)
        assertTrue(about.getStringExtra("url")!!.endsWith("/about.html"))

        click(mine.findViewById(R.id.ll_serve_remind))
        assertFalse(mine.findViewById<View>(R.id.tv_circle_red).isShown)
        // Opening the reminders clears the badge and resets the saved count to 0.
        assertEquals(0, Hawk.get<Int>("extra_get_news_num"))
        assertTrue(run.next() is ServiceRemindActivity)
    }

    @Test
    fun serviceRemindersPageByTimeAndOpeningOneFollowsItsUrlAndMarksItRead() {
        logIn("13800000001", "secret1")
        val remind = open("/mine/service-remind")
        run.await { remindAdapter(remind).data.size == 10 }
        // The first page has ten reminders, all unread.
        assertEquals((1..10).map { "提醒$it" to true }, reminders(remind))

        val list = remind.findViewById<RecyclerView>(R.id.rv_service_remind)
        // The list is scrolled to its end first, because the pull-up is only taken as a load-more
        // from there.
        list.scrollToPosition(9)
        run.settle(300)
        pullUp(remind.findViewById(R.id.smart))
        run.await { remindAdapter(remind).data.size == 11 }
        assertEquals("提醒11", remindAdapter(remind).data[10].title)

        list.scrollToPosition(0)
        run.settle(300)
        // Opening the second reminder starts the scheme screen with that reminder's link and
        // title.
        click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val opened = shadowOf(remind).nextStartedActivity
        assertEquals(SchemeFilterActivity::class.java.name, opened.component!!.className)
        assertEquals(Uri.parse("/fans_group/live/3002"), opened.getParcelableExtra<Uri>("scheme_uri"))
        assertEquals("提醒2", opened.getStringExtra("__title"))
        // Only the reminder that was opened is marked read; the ones around it stay unread.
        assertEquals(listOf("提醒1" to true, "提醒2" to false, "提醒3" to true), reminders(remind).take(3))
    }

    @Test
    fun aReadReminderStaysReadWhenTheListIsOpenedAgainAndNeedsALogin() {
        logIn("13800000001", "secret1")
        var remind = open("/mine/service-remind")
        run.await { remindAdapter(remind).data.size == 10 }
        // The third reminder is opened, then its screen is closed.
        click(remind.findViewById<RecyclerView>(R.id.rv_service_remind).findViewHolderForAdapterPosition(2)!!.itemView)
        run.close()

        remind = open("/mine/service-remind")
        run.await { remindAdapter(remind).data.size == 10 }
        // A newly opened list still shows the third reminder as read, so the read state is kept
        // beyond the screen that set it.
        assertEquals(listOf("提醒1" to true, "提醒2" to true, "提醒3" to false, "提醒4" to true), reminders(remind).take(4))
        run.close()

        // logged out: nothing is asked for and nothing listed
        User.logout()
        remind = open("/mine/service-remind")
        run.settle(1000)
        // Logged out, the list stays empty even after a second's wait.
        assertEquals(0, remindAdapter(remind).data.size)
    }

    @Test
    fun feedbackListsTheReasonsAndSendsTheComplaint() {
        val menu = open("/mine/complaint-menu") as FeedbackMenuActivity
        val list = menu.findViewById<RecyclerView>(R.id.recycler_view)
        run.await { list.adapter?.itemCount ?: 0 > 0 }
        run.settle(300)
        val reasons = rows(list).mapNotNull { it.findViewById<ViewGroup>(R.id.stv) }
        // Rows without the reason view are skipped. Two reasons remain.
        assertEquals(listOf("内容不实", "广告骚扰"), reasons.map { (it.getChildAt(0) as TextView).text.toString() })

        click(reasons[1])
        val feedback = run.next(menu) as FeedbackActivity
        val submit = feedback.findViewById<View>(R.id.btn_submit)
        // Submit stays disabled until both the name and the phone have text.
        assertFalse(submit.isEnabled)
        feedback.findViewById<EditText>(R.id.et_name).setText("王五")
        feedback.findViewById<EditText>(R.id.et_phone).setText("1390000")
        assertTrue(submit.isEnabled)
        click(submit)
        assertEquals("请输入有效手机号!", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        click(submit)
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast())
        // Neither refused submission may have sent a complaint.
        assertTrue(server.httpApi().records("complaints").isEmpty())

        feedback.findViewById<EditText>(R.id.et_question).setText("广告太多")
        click(submit)
        run.await { feedback.isFinishing }
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast())
        val sent = server.httpApi().records("complaints").single()
        // Tapping the second reason sends reasonId 3, so the id comes from the reason, not from
        // its row position.
        assertEquals(listOf("王五", "13900000000", "广告太多", 3), listOf(sent["name"].asString, sent["phone"].asString, sent["content"].asString, sent["reasonId"].asInt))
        // The feedback screen's result is handed to the menu, which must then finish.
        shadowOf(menu).receiveResult(feedback.intent, shadowOf(feedback).resultCode, null)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = open("/mine/about")
        assertEquals("当前版本V1.0.0", text(about.window.decorView, R.id.tv_version))
    }

    @Test
    fun theDebugToolRunsTheEntryOfTheRowTapped() {
        logIn("13800000001", "secret1")
        // The flag is set first, so the second entry's clearing of it can be seen.
        Hawk.put(IS_AGREE_USER_AGREEMENT, true)
        val tool = open("/debug/tool")
        val list = tool.findViewById<RecyclerView>(R.id.recycler_view)
        run.settle(300)
        val labels = rows(list).map { it.findViewById<TextView>(R.id.tv) }
        assertEquals(listOf("查看设置", "重新显示用户协议", "清除转化配置", "退出登录"), labels.map { it.text.toString() })

        click(labels[0])
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // The settings dialog lists the address each API setting points at.
        assertTrue(message, message.contains("oauth_api = http://127.0.0.1:${server.httpPort()}/oauth_api/"))
        click(labels[1])
        assertNull(Hawk.get<Boolean>(IS_AGREE_USER_AGREEMENT))
        // The fourth entry logs the user out. The third is not run.
        click(labels[3])
        assertNull(User.currentUser)
    }
}

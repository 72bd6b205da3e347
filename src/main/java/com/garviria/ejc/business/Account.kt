/*
 * Keeps the signed-in user in memory and in Hawk storage, and derives account flags from the
 * user's attrs. Both login paths work the same way: a request returns a token, the token fetches
 * the profile, the token is copied onto that profile, and the user is optionally saved before
 * onLoginSuccess installs it and binds the push client id. At startup, initSync or init restores a
 * stored user and refreshes it in the background. Logout unbinds push, clears memory and storage,
 * then posts logout and favourite-stock events.
 */
package com.garviria.ejc.business

import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.content.getAppVersionName
import com.dx168.ktx.content.getDeviceId as getDeviceImei
import com.igexin.sdk.PushManager
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.EJCApp
import com.garviria.ejc.model.bean.BindingGetuiReq
import com.garviria.ejc.model.bean.FavorStocksChangedEvent
import com.garviria.ejc.model.bean.LoginBody
import com.garviria.ejc.model.bean.LogoutEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.bean.UserActivityBody
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.getSystemVersion
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

const val SP_EJC_USER_INFO = "sp_ejc_user_info"

/**
 * Installs the user before sending the push-binding request, so the takeWhile check below compares
 * against this user's token; the request carries the push client id plus device and app version
 * details.
 */
fun onLoginSuccess(user: User) {
    UserHolder.user = user

    val req = BindingGetuiReq()
    req.userId = user.id
    req.deviceToken = PushManager.getInstance().getClientid(EJCApp.context)
    req.imei = EJCApp.context.getDeviceImei()
    req.deviceSystemVersion = getSystemVersion()
    req.appVersion = EJCApp.context.getAppVersionName()

    // Captured now so that if a later login or logout replaces the current user's token, the bind
    // stream stops.
    val token = user.token

    // 绑定结果只在当前登录用户未变化时处理
    RetrofitManager.model.bindGeTui(req)
            .takeWhile { User.currentUser?.token == token }
            .subscribeBy()
}

var User.Companion.currentUser
    get() = UserHolder.user
    /**
     * The setter is private to this file; other code sees the user change through onLoginSuccess,
     * refreshUserInfo or logout.
     */
    private set(value) { UserHolder.user = value }

@JvmName("currentUserOf") fun User.Companion.getCurrentUser() = currentUser

var User.Companion.initialized
    get() = UserHolder.initialized
    set(value) { UserHolder.initialized = value }

/**
 * Trades a WeChat code and channel for a token, then loads the profile with it. With saveUser
 * true, the later steps run on the io scheduler and the user is persisted; with false, they run on
 * the main thread and nothing is stored.
 */
fun User.Companion.login(code: String, channel: String, saveUser: Boolean = false): Flowable<User> {
    val scheduler = if (saveUser) Schedulers.io() else AndroidSchedulers.mainThread()

    var token: String? = null

    return RetrofitManager.model.wechatAuth(code, channel)
            .observeOn(scheduler)
            .flatMap { authRes ->
                token = authRes.token
                // Only the profile response passes through filterApiError here; the wechatAuth
                // result is used as it arrives.
                RetrofitManager.model.getUserInfo(authRes.token).filterApiError()
            }
            .observeOn(scheduler)
            .map {
                // A missing info makes !! throw, which ends the Flowable with an error instead of
                // emitting a user.
                val user = it.info!!
                user.token = token
                user
            }
            .doOnNext {
                if (saveUser) {
                    it.save()
                }

                onLoginSuccess(it)
            }
}

/**
 * Same flow as the code-based login, except the login response is error-filtered first and its
 * token is read from info.
 */
fun User.Companion.login(body: LoginBody, saveUser: Boolean = false): Flowable<User> {
    val scheduler = if (saveUser) Schedulers.io() else AndroidSchedulers.mainThread()

    var token: String? = null

    return RetrofitManager.model.login(body)
            .filterApiError()
            .observeOn(scheduler)
            .map { it.info!! }
            .flatMap { authRes ->
                token = authRes.token
                RetrofitManager.model.getUserInfo(authRes.token).filterApiError()
            }
            .observeOn(scheduler)
            .map {
                val user = it.info!!
                user.token = token
                user
            }
            .doOnNext {
                if (saveUser) {
                    it.save()
                }

                onLoginSuccess(it)
            }
}

/**
 * Sets initialized to true even when nothing is stored. The refresh runs asynchronously, so the
 * restored user is current until it answers.
 */
fun User.Companion.initSync() {
    fromSP?.apply {
        onLoginSuccess(this)

        refreshUserInfoAsync()
    }

    initialized = true
}

/**
 * Runs initSync on the io scheduler and emits isLogin once on the main thread.
 */
fun User.Companion.init(): Observable<Boolean> {
    return Observable.create<Boolean> {
        initSync()

        it.onNext(isLogin)

        it.onComplete()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Keeps the in-memory token on the refreshed profile, then replaces the current user and writes it
 * to storage on whichever thread the response arrives.
 */
fun User.Companion.refreshUserInfo(): Flowable<User> {
    return RetrofitManager.model.getUserInfo()
            .filterApiError()
            .map {
                val user = it.info!!
                user.token = currentUser?.token
                user
            }
            .doOnNext {
                currentUser = it
                it.save()
            }
}

val User.Companion.isLogin
    get() = currentUser != null

@JvmName("isLoginOf") fun User.Companion.isLogin() = isLogin

/**
 * Unbinding is sent only when a client id exists and a user is logged in, and nothing waits for
 * it. The local state is cleared right away.
 */
fun User.Companion.logout() {
    val clintId = PushManager.getInstance().getClientid(EJCApp.context)

    val user = currentUser

    if (!TextUtils.isEmpty(clintId) && user != null) {
        RetrofitManager.model
                .unBindGeTui(user.id, clintId)
                .subscribeBy()
    }

    MobclickAgent.onProfileSignOff()

    currentUser = null

    Hawk.delete(SP_EJC_USER_INFO)

    EventBus.getDefault().post(LogoutEvent())

    EventBus.getDefault().post(FavorStocksChangedEvent())
}

val User.Companion.fromSP: User?
    get() = Hawk.get<User>(SP_EJC_USER_INFO)

/**
 * Blanks the token but leaves currentUser set, so isLogin stays true.
 */
fun User.Companion.deleteToken() {
    currentUser?.token = ""
    currentUser?.saveAsync()
}

fun User.save() = apply {
    Hawk.put(SP_EJC_USER_INFO, this)

    LogUtils.d("save user: $this")
}

/**
 * Moves the Hawk write onto the io scheduler.
 */
fun User.saveAsync() {
    Observable.just(1).subscribeOn(Schedulers.io())
            .subscribeBy {
                save()
            }
}

fun User.refreshUserInfoAsync() {
    User.refreshUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { }
}

fun User.removeFromSP() = apply {
    Hawk.delete(SP_EJC_USER_INFO)
}

val User.isBindPhone: Boolean
    get() = !attrs?.phone.isNullOrEmpty()

val User.isBindWeChat: Boolean
    get() = attrs?.addSalesWechatFlag == true

/**
 * riskStatus is compared as a string: "2" or "3" pass, while "1" fails because "1" < "2".
 */
val User.isRealName: Boolean
    get() {
        val risk = attrs?.riskStatus

        return !risk.isNullOrEmpty() && (risk ?: "").compareTo("2") >= 0
    }

val User.isRiskEvaluated: Boolean
    get() {
        val risk = attrs?.riskStatus

        // Same string test as isRealName, with "3" as the threshold: "3" passes, while "2" fails.
        return !risk.isNullOrEmpty() && (risk ?: "").compareTo("3") >= 0
    }

val User.riskLevelDesc: String
    get() {
        // Only grades "1" to "5" get a label; null or any other value gives an empty string.
        return when (attrs?.riskGrade) {
            "1" -> "保守型"
            "2" -> "谨慎型"
            "3" -> "稳健型"
            "4" -> "积极型"
            "5" -> "激进型"
            else -> ""
        }
    }

/**
 * Writes sourcePlatform into the caller's map itself, not a copy. The report result is ignored.
 */
fun User.reportUserActivities(type: String, data: HashMap<String, Any?> = hashMapOf()) {
    data["sourcePlatform"] = "jrxg-app"

    RetrofitManager.model.reportUserActivities(UserActivityBody(type, data))
            .subscribeBy()
}

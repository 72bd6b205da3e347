/*
 * Handles callbacks from the igexin push SDK's intent service. When a client id arrives, it is
 * bound on the server to the current user, or to the device MAC address when no one is logged in.
 * It also sends behavior reports: "open" on every such callback, and "init" only while the Hawk
 * key first_init_app is unset. A transmitted message is acknowledged and parsed as JSON. It then
 * bumps a stored unread counter, which is also posted on EventBus, and either opens
 * SchemeFilterActivity at once or posts a notification that opens it. The other callbacks do
 * nothing.
 */
package com.garviria.ejc.apn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.content.getAppVersionName
import com.dx168.ktx.content.getDeviceId as getDeviceImei
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.EJCApp
import com.garviria.ejc.R
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.model.bean.BindingGetuiReq
import com.garviria.ejc.model.bean.NewPushedMessageEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.getSystemVersion
import com.garviria.ejc.utils.isDebugMode
import com.garviria.ejc.utils.parseJSONObject
import com.garviria.ejc.utils.sendNotification
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

class IntentService : GTIntentService() {

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        LogUtils.d("GTIntentService", "onReceiveClientId -> $clientid")
        // With a null client id nothing is bound or reported.
        if (clientid != null) {
            val req = BindingGetuiReq()
            val currentUser = User.getCurrentUser()
            // Without a logged-in user the binding is keyed by the MAC address instead of a user
            // id.
            val id = currentUser?.id ?: DeviceUtils.getMacAddress()
            req.userId = id
            req.deviceToken = clientid
            req.imei = getDeviceImei()
            req.deviceSystemVersion = getSystemVersion()
            req.appVersion = getAppVersionName()
           // The bind response is not read in this method; the call only has to be subscribed to
           // run.
           RetrofitManager.model.bindGeTui(req)
                    .subscribeBy()

            // Hawk.get returns null for a missing key, so this branch runs until the flag is
            // stored; it runs again only if that storage is cleared.
            if (Hawk.get<String>("first_init_app") == null){
                Hawk.put("first_init_app", "first_init_app")
                // The channel falls back to "android_debug" when Walle finds no channel written
                // into the installed APK.
                RetrofitManager.model.reportUserBehaivors(
                        getAppVersionName(),
                        PushManager.getInstance().getClientid(EJCApp.context),
                        getDeviceImei(),
                        "e",
                        WalleChannelReader.getChannel(application) ?: "android_debug",
                        "init")
                        .subscribe()
                MobclickAgent.onEvent(applicationContext, "FirstLaunchApp", "首次启动App")
            }

            // Sent on every client id callback, so the first launch reports both "init" and
            // "open".
            RetrofitManager.model.reportUserBehaivors(
                    getAppVersionName(),
                    PushManager.getInstance().getClientid(EJCApp.context),
                    getDeviceImei(),
                    "e",
                    WalleChannelReader.getChannel(application) ?: "android_debug",
                    "open")
                    .subscribe()
        }

    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        val payload = msg?.payload
        // Feedback goes out before the null checks, even when msg is null, with whatever task and
        // message ids are present.
        PushManager.getInstance().sendFeedbackMessage(context, msg?.taskId, msg?.messageId, 90001)
        if (payload != null && msg != null) {
            // The payload bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            val text = String(payload)
            LogUtils.d("GTIntentService", "onReceiveMessageData: $text ,taskId: ${msg.taskId} ,messageId: ${msg.messageId} ,payloadId: ${msg.payloadId}")
            // A null message id counts as false. For example, "PUSH_a1" matches regex, while
            // "push_a1" and "PUSH_" do not.
            val hasApp = msg.messageId?.matches(regex)?:false
            var isJson = true
            val json =parseJSONObject(text)
            if (json == null){
                isJson =false
            }
            // Debug builds only: raw non-JSON text whose message id does not match is shown as a
            // notification that opens MainActivity.
            if (!isJson && !hasApp && isDebugMode()){
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                sendNotification(this, "收到一条推送(测试状态才会显示)", text, intent)
            }
            if (json != null) {
                // JSON without an "extra" object is dropped here: no counter bump, no activity, no
                // notification.
                val extra = json.optJSONObject("extra")
                if (extra != null) {
                    var title = extra.optString("title")
                    // optString returns "" for a missing key, so both absent and empty titles
                    // become the app name.
                    if (TextUtils.isEmpty(title)){
                        title = resources.getString(R.string.app_name)
                    }
                    val content = extra.optString("content")
                    val optionMap = extra.optJSONObject("optionMap")
                    // action is null when optionMap is absent, which sends the message down the
                    // non-"nav" branch.
                    val action = optionMap?.optString("_type")
                    val currentTimeMillis = System.currentTimeMillis()
                    // For example, task id "T1" received at millis 1000 gives "T1-1000".
                    val receivedMsgId = "${msg.taskId}-$currentTimeMillis"
                    // Runs for every message that has an extra object, before either branch.
                    receivedNotificationNews()
                    if ("nav" == action) {
                        // The !! cannot fail here, because action could only equal "nav" if
                        // optionMap was non-null.
                        val url = optionMap!!.optString("url")?:""
                        val group = optionMap.optString("group")?:""
                        val intent = Intent(applicationContext, SchemeFilterActivity::class.java)
                        intent.putExtra("received_msg_id", receivedMsgId)
                        intent.putExtra("scheme_uri", Uri.parse(url))
                        // Messages in the SYS_NOTIFY group carry no __title extra.
                        if (group != "SYS_NOTIFY")
                            intent.putExtra("__title", title)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // When the message id matches regex the activity starts immediately;
                        // otherwise an analytics event is logged and a notification carries the
                        // same intent.
                        if (hasApp) {
                            applicationContext.startActivity(intent)
                        } else {
                            MobclickAgent.onEvent(applicationContext, "ReceivedPush", "App在存活状态下收到推送")
                            sendNotification(applicationContext, title, content, intent)
                        }
                    } else {
                        // Any other or missing _type opens SchemeFilterActivity with an empty
                        // scheme URI and always passes the title.
                        val intent = Intent(applicationContext, SchemeFilterActivity::class.java)
                        intent.putExtra("received_msg_id", receivedMsgId)
                        intent.putExtra("scheme_uri", Uri.parse(""))
                        intent.putExtra("__title", title)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        if (hasApp) {
                            applicationContext.startActivity(intent)
                        } else {
                            MobclickAgent.onEvent(applicationContext, "ReceivedPush", "App在存活状态下收到推送")
                            sendNotification(applicationContext, title, content, intent)
                        }
                    }

                }
            }
        }
    }
    /**
     * Uppercase letters, an underscore, then at least one non-whitespace character, with nothing
     * else around them.
     */
    private val regex = "^[A-Z]+_\\S+\$".toRegex()
    /**
     * Reads the count, defaulting to 0, then stores count + 1 and the current time and posts the
     * new count. For example, a stored count of 2 becomes 3 and NewPushedMessageEvent(3).
     */
    private fun receivedNotificationNews() {
        val oldSize = Hawk.get("extra_get_news_num", 0)
        val newSize = oldSize +1
        Hawk.put("extra_get_news_timestapm", System.currentTimeMillis())
        Hawk.put("extra_get_news_num",newSize)
        EventBus.getDefault().post(NewPushedMessageEvent(newSize))
    }

    /**
     * Online state, command results, notification arrival and clicks, and the service pid are all
     * ignored.
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {

    }


    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
    }


    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
    }


    override fun onReceiveServicePid(context: Context?, pid: Int) {}

}

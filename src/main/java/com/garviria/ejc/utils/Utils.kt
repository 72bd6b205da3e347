/*
 * Stateless helpers for lenient JSON parsing, posting notifications, checking for an installed
 * package, building list dividers, formatting prices as sized spans, reading and writing whole
 * files as text, and converting between dp and px. sendNotification is the only helper that uses a
 * system service. On Android O and later it creates the "default" channel before posting.
 * formatPriceText relies on format2String to produce a two-decimal string containing a point.
 */
package com.garviria.ejc.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

import com.blankj.utilcode.util.FileIOUtils
import com.garviria.ejc.R

import java.io.File
import java.text.DecimalFormat
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Invalid JSON yields null instead of an exception, so callers must null-check the result.
 */
fun parseJSONObject(json: String): JSONObject? {
    var obj: JSONObject? = null
    try {
        obj = JSONObject(json)
    } catch (e: JSONException) {
        // return null if exception happen
    }

    return obj
}

fun sendNotification(context: Context, title: String, text: String, intent: Intent? = null) {
    // The channel id "default" must match the channel created before notify below.
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationCompat.Builder(context, "default")
    } else {
        NotificationCompat.Builder(context)
    }
    builder.setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setTicker(text)
            .setWhen(System.currentTimeMillis())
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(R.mipmap.ic_launcher)
    // This random id serves as both the notification id and the PendingIntent request code.
    // Separate calls therefore add new notifications instead of replacing earlier ones.
    val id = Random().nextInt()
    if (intent != null) {
        if (context !is Activity) {
            //非Activity的context启动Activity需要FLAG_ACTIVITY_NEW_TASK
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The notification's id is its request code, so each keeps its own intent.
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
    }
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Creating a channel whose id already exists does not reset it, so repeating this on every
        // call only ensures the channel exists before notify.
        notificationManager.createNotificationChannel(createChannel("default"))
    }
    notificationManager.notify(id, builder.build())
}

/**
 * The channel id doubles as its user-visible name, and the channel uses default importance.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun createChannel(channelId: String): NotificationChannel {
    return NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
}


fun getSystemVersion(): String = Build.VERSION.RELEASE

/**
 * Looks for the WeChat package name among installed packages. Any exception, or a null list,
 * yields false.
 */
fun isWechatAvilible(context: Context): Boolean {
    return try {
        val pinfo = context.packageManager.getInstalledPackages(0)
        pinfo?.any { it.packageName == "com.tencent.mm" } ?: false
    } catch (e: Throwable) {
        false
    }
}


fun createVerticalDividerItemDecoration(context: Context, drawable: Drawable): DividerItemDecoration {
    return DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        setDrawable(drawable)
    }
}

/**
 * The !! fails here if the resource resolves to null, instead of failing later while drawing.
 */
fun createVerticalDividerItemDecoration(context: Context, @DrawableRes drawableId: Int): DividerItemDecoration {
    return DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        setDrawable(ContextCompat.getDrawable(context, drawableId)!!)
    }
}



/**
 * Both branches give two decimals with no grouping, for example 0.5 becomes "0.50" and 1234.5
 * becomes "1234.50".
 */
fun format2String(d: Double): String {
    return if (d in -1.0..1.0) {
        "%.2f".format(d)
    } else {
        DecimalFormat("0.00").format(d)
    }
}

/**
 * 格式化金钱显示
 * 如果金钱小于0，或者为0且showFree为true，显示为限时免费
 * 否则显示为￥xx.xx的格式
 * @param price
 * @param unitTextSize
 * @param priceTextSize
 * @param freeTextSize
 * @param showFree
 */
fun formatPriceText(price: Double, unitTextSize: Int, priceTextSize: Int, freeTextSize: Int = 18, showFree: Boolean = true): Spannable {
    return if (price > 0 || (price == 0.0 && !showFree)) {
        val priceText = format2String(price)
        // Offsets are shifted by one for the leading "￥". For 12.5, priceText is "12.50" and index
        // is 2. "￥" spans 0–1, "12" spans 1–3 at price size, ".50" spans 3–6 at unit size, and the
        // whole string is bold.
        val index = priceText.indexOf(".")
        SpannableStringBuilder("￥$priceText").apply {
            // The true flag makes every size in this function dp rather than px.
            setSpan(AbsoluteSizeSpan(unitTextSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(priceTextSize, true), 1, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(unitTextSize, true), index + 1, priceText.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, priceText.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    } else {
        SpannableStringBuilder("限时免费").apply {
            setSpan(AbsoluteSizeSpan(freeTextSize, true), 0, "限时免费".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
}

fun writeStringToFile(file: File, content: String) {
    // Kotlin's toByteArray encodes as UTF-8, matching the decode in readStringFromFile. false
    // overwrites any existing content instead of appending.
    FileIOUtils.writeFileFromIS(file, content.toByteArray().inputStream(), false)
}

fun readStringFromFile(file: File): String {
    val content = FileIOUtils.readFile2BytesByStream(file)
    return content.toString(Charsets.UTF_8)
}

fun dp2Px(context: Context, dipValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 10
    // dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
    return (dipValue * scale + 0.5f).toInt()
}

fun px2dip(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // This is the inverse rounding: 28 px at density 2.75 gives about 10.18 + 0.5, which becomes
    // 10.
    return (pxValue / scale + 0.5f).toInt()
}

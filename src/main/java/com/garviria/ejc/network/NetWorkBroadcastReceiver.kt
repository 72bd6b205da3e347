package com.garviria.ejc.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.blankj.utilcode.util.NetworkUtils
import com.garviria.ejc.model.bean.NetWorkChangeEvent

import org.greenrobot.eventbus.EventBus

/**
 * Posts a NetWorkChangeEvent with the name of the network type on each connectivity change.
 */
class NetWorkBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            EventBus.getDefault().post(NetWorkChangeEvent(NetworkUtils.getNetworkType().name))
        }
    }
}

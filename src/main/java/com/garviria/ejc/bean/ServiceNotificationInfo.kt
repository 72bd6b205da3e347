package com.garviria.ejc.bean

/**
 * A service notification; isHasRead is kept on the device, not sent by the server.
 */
class ServiceNotificationInfo(val id: String, val title: String?, val content: String?, val createTime: Long,
                              var isHasRead: Boolean, val data: Data) {
    class Data(val url: String, val objectId: String?)
}

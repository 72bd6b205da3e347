/*
 * Mutable serializable lesson record with course link, schedule, media URLs, nested poster and
 * description attributes, and one or several teacher User objects.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

class LessonInfo : Serializable {
    /**
     * Must be Serializable too, otherwise serializing a LessonInfo whose attributes is set throws
     * NotSerializableException.
     */
    class Attributes : Serializable {
        var poster: String? = null
        var desc: String? = null
    }

    var id: Long = 0
    var courseId: Long = 0  //课程id
    var webcastId: String? = null   // 广播id  不影响
    var type: String? = null// 视频类型
    var name: String? = null
    var attributes: Attributes? = null   // 背景图
    var startTime: Long = 0//时间戳
    private var pgmtime: String? = null
    private var courseName: String? = null
    var roomid: String? = null  // 房间号
    var teacher: User? = null   // 老师
    var broadcastStatus: String? = null // 0 未开始 1 正在进行 2 已结束
    var appointment: Boolean = false
    var videoUrl: String? = null
    var openFrontImp: String? = null
    var teachers: List<User>? = null
}

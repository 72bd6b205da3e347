package com.garviria.ejc.model.bean

/**
 * 新消息通知
 */
class NewPushedMessageEvent(var num: Int = 0)

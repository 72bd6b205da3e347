package com.garviria.ejc.model.bean

/**
 * 滚动公告
 */
class BroadcastInfo(var content: String?)

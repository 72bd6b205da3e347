package com.garviria.ejc.model.bean

import java.io.Serializable

/**
 * 热点聚焦
 */
class HotshotHighlightInfo(var id: String?,//热点聚焦ID
                           var name: String?,//直播间名字
                           var videoUrl: String?,//直播间入口链接
                           var attributes: AttributesInfo?//直播间属性：封面图
) : Serializable

package com.garviria.ejc.model.bean

/**
 * 服务老师
 */
class Answerer(var id: String?,//老师ID
               var name: String?,//老师名称
               var img: String?//老师头像
)

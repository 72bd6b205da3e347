package com.garviria.ejc.model.bean

import java.io.Serializable

/**
 * 配置表 data:String/HashMap<String,T>
 */
class ConfigsData<T>(var module: String,     // 模块名
                     var key: String,  // 业务类型，一级分类
                     var data: T       // 值
) : Serializable

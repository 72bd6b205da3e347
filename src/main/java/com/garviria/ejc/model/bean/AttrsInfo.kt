package com.garviria.ejc.model.bean

/**
 * 诊股大师
 */

class AttrsInfo(var summary: String?,//导读
                var subscribeCount: Int,//VIP订阅数
                var diagnoseCount: Int,//诊股总数
                var subscribeIncCount: Int,//VIP新增数（今日）
                var diagnoseIncCount: Int,//今日总诊股数
                var certificateNo: String?//证书网址链接
)

/*
 * Serializable bag of user profile attributes, all mutable, with each field nullable or defaulted
 * to zero or false so a partly filled object is still valid. Four IM-related fields have private
 * setters, so code outside this class can read them but not assign them. A companion function
 * turns a risk-type code string into its Chinese label.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

class UserAttrs : Serializable {
    /**
     * 录播视频
     */
    var vedioURL: String? = null
    /**
     * 总课程数
     */
    var courseCount: Int = 0
    /**
     * 收益率
     */
    var rate: Int = 0
    /**
     * 登记证书编号
     */
    var registrationNumber: String? = null
    /**
     * 从业证书
     */
    var industryNumber: String? = null
    /**
     * 简单介绍
     */
    var intro: String? = null
    /**
     * 会员人数
     */
    var memberCount: Int = 0
    /**
     * 介绍
     */
    var introduction: String? = null
    /**
     * 身高
     */
    var height: String? = null
    /**
     * 手机号
     */
    var phone: String? = null
    var phoneSecret: String? = null
    /**
     * 真实姓名
     */
    var realName: String? = null
    /**
     * 风险类型
     */
    var riskStatus: String? = null
    /**
     * 群 ID
     */
    var fanGroupId: String? = null
    /**
     * 是否有群
     */
    var hasFanGroup: Boolean? = null
    /**
     * 是否有投顾主题
     */
    var hasInvestTheme: Boolean? = null

    /**
     * 是否发布了新文章直播等
     */
    var newsNum: Int? = 0

    /**
     * 微信openid
     */
    var wxOpenIds: String? = null

    /**
     * 微信 unionIds
     */
    var wxUnionIds: String? = null

    /**
     * 风险等级
     */
    var riskGrade: String? = null

    /**
     * 摇旗 appid
     */
    var imSdkAppId: String? = null
        /**
         * Private setter: this IM field is read-only to code outside this class, as are the next
         * three.
         */
        private set

    /**
     * 摇旗 签名
     */
    var userImSig: String? = null
        private set

    /**
     * 摇旗 userid
     */
    var userImIdentifier: String? = null
        private set

    var salesImIdentifier: String? = null
        private set


    /**
     * true - 投顾组合标签不为空
     */
    var hasStrategyAbility: Boolean = false

    /**
     * 投教
     */
    var organization: String? = null

    var addSalesWechatFlag: Boolean = false

    companion object {

        /**
         * Maps the codes "1" to "5" to five Chinese risk labels in ascending order of risk
         * appetite; for example, "3" returns 稳健型.
         */
        fun getRiskTypeDesc(riskType: String?): String {
            if (riskType != null) {
                when (riskType) {
                    "1" -> return "保守型"
                    "2" -> return "谨慎型"
                    "3" -> return "稳健型"
                    "4" -> return "积极型"
                    "5" -> return "激进型"
                }
            }
            // Reached for null and for any unlisted code such as "6".
            return ""
        }
    }


}

/*
 * Declares tracking event names as compile-time string constants, most with a note on the action
 * each one records. Being const val, each value is inlined where it is used, and the string, not
 * the constant's name, is what tells one event from another.
 */
package com.garviria.ejc.utils

/**
 * This first group uses lowercase hyphenated values that mirror the constant suffix, except that
 * SUBMIT_VERIFICATION_CODE holds "handleSubmit-verification-code".
 */
const val SENSORS_EVENT_GET_VERIFICATION_CODE = "get-verification-code"//获取验证码
const val SENSORS_EVENT_SUBMIT_VERIFICATION_CODE = "handleSubmit-verification-code"//提交验证码
const val SENSORS_EVENT_BUY_JOIN_NOW = "buy-join-now"//立即加入
const val SENSORS_EVENT_BUY_AGREE_ACCORDS = "buy-agree-accords"//协议
const val SENSORS_EVENT_ASK_STOCK = "ask-stock"//咨询股票
const val SENSORS_EVENT_ADD_FAVORITE_BTN = "add-favorite-btn"//自选添加：股票模块自选添加按钮
const val SENSORS_EVENT_ADD_FAVORITE_SEARCH = "add-favorite-search"//自选添加：搜索列表添加按钮
const val SENSORS_EVENT_PAY_ALIPAY = "pay-alipay"//支付宝
const val SENSORS_EVENT_PAY_WECHAT = "pay-wechat"//微信支付
const val SENSORS_EVENT_PAY_IMMEDIATE = "pay-immediate"//立即支付
const val SENSORS_EVENT_PAY_OFFLINE = "pay-offlinepay"//线下付款
const val SENSORS_EVENT_MINE_ORDERS = "mine-orders"//我的：我的订单
const val SENSORS_EVENT_MINE_ADVISE = "mine-advise"//我的：意见反馈
const val SENSORS_EVENT_MINE_ABOUTUS = "mine-aboutus"//我的：关于我们
const val SENSORS_EVENT_MINE_MINE = "mine-mine"//我的：标题
const val SENSORS_EVENT_QUES_STOCK_MENTIONED = "ques-stock-mentioned"//股票提及列表点击
/**
 * From here values are CamelCase and often differ from the constant suffix, e.g.
 * ClickLingStockInHome holds "ClickedGetGoldenStockInHomePage" and ClickLookPDFInChooseStock holds
 * "ClickedLookStockDayReportInChooseStockPage", so match events by value.
 */
const val SENSORS_EVENT_ClickLingStockInHome = "ClickedGetGoldenStockInHomePage"//点击首页领取金股
const val SENSORS_EVENT_ClickTabHome = "ClickedHomeInTabPage"//点击首页tab
const val SENSORS_EVENT_ClickTabMarket = "ClickedMarketInTabPage"//点击行情tab
const val SENSORS_EVENT_ClickTabStockPool = "ClickedStockPoolInTabPage"//点击股池tab
const val SENSORS_EVENT_ClickTabSelectStock = "ClickedChooseStockInTabPage"//点击选股tab
const val SENSORS_EVENT_ClickAdBanner = "ClickedLookAdvertising"//点击首页广告banner
/**
 * These values use the Click prefix instead of Clicked, and ClickSMSInGetphone holds
 * "ClickSMSInGetPhone" with a capital P, so both spellings must be kept exactly as written.
 */
const val SENSORS_EVENT_ClickTabTeacher = "ClickTabTeacher"//点击老师tab
const val SENSORS_EVENT_ClickTabMe = "ClickTabMe"//点击我tab
const val SENSORS_EVENT_ClickSMSInGetphone = "ClickSMSInGetPhone"//点击获取验证码
const val SENSORS_EVENT_ClickWechatInLogin = "ClickedWechatLoginInLoginPage"//点击微信登录
const val SENSORS_EVENT_ClickMessageInMe = "ClickMessageInMe"//点击消息
const val SENSORS_EVENT_ClickToWeiXin = "ClickedToWechatMineProgram"//点击跳转微信小程序
const val SENSORS_EVENT_ClickDiagnosisStockInHome = "ClickDiagnosisStockInHome"//点击首页AI智能诊股按钮
const val SENSORS_EVENT_ClickLookPDFInChooseStock = "ClickedLookStockDayReportInChooseStockPage"//点击查看日报按钮
const val SENSORS_EVENT_ClickGetGoodStockInChooseStock = "ClickedGetGoldenEyeInChooseStockPage"//点击领取金眼标的按钮
const val SENSORS_EVENT_ClickLingDayNewsInChooseStock = "ClickedGetStockDayReportInChooseStockPage"//点击领取每日简报按钮
const val SENSORS_EVENT_ClickedGetJueJinInChooseStockPage = "ClickedGetJueJinInChooseStockPage"//选股页点击领取掘金
const val SENSORS_EVENT_ClickedGoldenChannelInDiagnosisStockPage = "ClickedGoldenChannelInDiagnosisStockPage"//点击进入金股通道
const val SENSORS_EVENT_ClickedSwitchMenuInTeacherSubjectPage = "ClickedSwitchMenuInTeacherSubjectPage"//点击切换菜单
const val SENSORS_EVENT_ClickedLookTeacherInHomePage = "ClickedLookTeacherInHomePage"//首页-查看老师课程
const val SENSORS_EVENT_ClickedLookTeacherInStockPoolPage = "ClickedLookTeacherInStockPoolPage"//股池-查看老师课程
const val SENSORS_EVENT_ClickedLessonInTeacherCoursePage = "ClickedLessonInTeacherCoursePage"//点击课程区域
const val SENSORS_EVENT_ClickedPersonalCenterInHomePage = "ClickedPersonalCenterInHomePage"//点击头像
/**
 * FirstLaunchApp and LaunchApp share the same note but are two separate event names.
 */
const val SENSORS_EVENT_FirstLaunchApp = "FirstLaunchApp"//埋点信息
const val SENSORS_EVENT_LaunchApp = "LaunchApp"//埋点信息
const val SENSORS_EVENT_ClickedTGMenuInHomePage = "ClickedTGMenuInHomePage"//点击-首页的投顾菜单
const val SENSORS_EVENT_ClickStockTop3InHome = "ClickedTop3StockInHomePage"//点击首页Top3股票
/**
 * The AI constants hold three different values, "ClickAIResult",
 * "ClickedAIDiagnosisStockInDiagnosisStockPage" and "ClickedAIDiagnosisStock", so choosing one
 * over another changes which event is recorded.
 */
const val SENSORS_EVENT_ClickAIResult = "ClickAIResult"//点击AI智能诊股结果
const val SENSORS_EVENT_ClickedAIDiagnosisStockInDiagnosisStockPage = "ClickedAIDiagnosisStockInDiagnosisStockPage"//点击AI智能诊股
const val SENSORS_EVENT_ClickAI = "ClickedAIDiagnosisStock"
const val SENSORS_EVENT_ClickHomeTeacherOnline = "ClickHomeTeacherOnline"
/**
 * ClickHomePageBanner is a separate value from "ClickedLookAdvertising", which ClickAdBanner holds
 * for the home banner.
 */
const val SENSORS_EVENT_ClickHomePageBanner = "ClickHomePageBanner"
const val SENSORS_EVENT_ClickArticleItem="ClickedLookArticle"
// 点击推送
const val SENSORS_EVENT_ClickRemoteNotification="ClickedRemoteNotification"

// app 存活时间内，接收到一次推送的消息
const val SENSORS_EVENT_APP_ALIVE_RECEIVED_PUSH="ReceivedPush"

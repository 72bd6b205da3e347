/*
 * Holds string and int constants that act as Intent extra keys, SharedPreferences keys, ad slot
 * codes, content type tags and video states, so that the code writing a value and the code reading
 * it use the same literal. Only the string value is matched at runtime, so a constant can be
 * renamed freely but its value cannot.
 */
package com.garviria.ejc.base

const val DEFAULT_PAGE_SIZE = 10
const val EXTRA_ORIGIN_INTENT = "origin_intent"
const val EXTRA_SERVICE_RANK = "service_rank"
const val EXTRA_LOGIN_DRAGON_FLAG = "extra_login_dragon_flag"
const val EXTRA_COURSE_ID = "extra_course_id"
const val EXTRA_SCHEME_URI = "scheme_uri"
const val EXTRA_FAVOR_STOCKS = "favor_stocks"
const val EXTRA_TRANSFER_LOGIC_JSON = "extra_transfer_logic_json"
const val EXTRA_TRANSFER_SALESID = "extra_transfer_salesid"
const val EXTRA_TRANSFER_URL = "extra_transfer_url"
const val EXTRA_STOCK_NAME = "stock_name"
const val EXTRA_STOCK_POOL_ID = "extra_stock_pool_id"
const val EXTRA_NEWS_NUM = "extra_news_num"
const val EXTRA_NEWS_STATE = "extra_news_state"
const val EXTRA_DIALOG_OPEN_FIRST_PER_DAY = "extra_dialog_open_first_per_day"
const val EXTRA_FIRST_INIT_APP = "first_init_app"
/**
 * The value keeps the same spelling as the name, so a rename must leave this string as it is.
 */
const val EXTRA_GET_NEWS_TIMESTAPM = "extra_get_news_timestapm"
const val EXTRA_GET_NEWS_NUM = "extra_get_news_num"
const val EXTRA_COMMUNITY_ID = "extra_community_id"
const val EXTRA_LESSON_ID = "extra_lesson_id"
/**
 * Unlike the snake_case extra keys around it, this value is the camel-case "stockID", and readers
 * must ask for exactly that key.
 */
const val EXTRA_STOCK_ID = "stockID"
//推荐播放记录，key 的前缀，后面根据详情 ID 拼成唯一
const val PLAY_TAG = "PLAY_TAG"
const val DIAGNOSTIC_STOCK_HIGH_LIGHT = "DIAGNOSTIC_STOCK_HIGH_LIGHT"
const val MASTER_STOCK_POOL = "MASTER_STOCK_POOL"

//SP 存储
const val SP_TRANSFER_TEACHER_INFO = "sp_transfer_teacher_info"
const val SP_TRANSFER_ZHENGU_INFO = "sp_transfer_zhengu_info"
const val SP_TRANSFER_LINGJINGU_INFO = "sp_transfer_lingjingu_info"
const val SP_HAS_ENTER_INTRODUCE = "has_enter_introduce"

//同意用户协议 和隐私政策
const val IS_AGREE_USER_AGREEMENT = "IS_AGREE_USER_AGREEMENT"
//0 左边 1 中间 2 右边
const val LEFT = 0
const val MIDDLE = 1
const val RIGHT = 2

/**
 * Lowercase type tags; a tag from elsewhere is equal to one of these only if its case and spelling
 * match.
 */
const val TYPE_TEACHER = "teacher"
const val TYPE_LINGGU = "linggu"
const val TYPE_ZHENGU = "zhengu"
const val TYPE_LONGTOUGU = "longtougu"
const val TYPE_XUANGU = "xuangu"
const val TYPE_TIWEN = "tiwen"

//广告查询
//闪屏广告
const val app_splash = "app-splash"
//应用内弹窗广告
const val app_popup = "app-popup"
//小程序
const val app_mini = "app-mini"
//会犀微课轮播图
const val app_hx_weike_banner = "app-hx-weike-banner"
//我的广告轮播
const val app_me_banner = "app-me-banner"
//按钮下方轮播图
const val app_banner = "app-banner"

/**
 * These values are Chinese display text rather than short codes, so any comparison against them
 * depends on the exact characters.
 */
const val TYPE_1 = "首页领金股"
const val TYPE_2 = "AI诊股、加密文章"
const val TYPE_3 = "投资主线、粉丝群自定义活动"

/**
 * Uppercase state strings for a video; a state matching none of these four values falls into no
 * case that tests them.
 */
const val TYPE_VIDEO_LIVE="LIVE"
const val TYPE_VIDEO_NUSTART="NUSTART"
const val TYPE_VIDEO_OVER="OVER"
//回放
const val TYPE_VIDEO_RECORD="RECORD"


//打开推送
const val PUSHD_MSG_DIR="pushService"
const val EXTRA_RECEIVED_MSG_ID="received_msg_id"
/**
 * WebActivity.start writes the page title under this key and WebActivity.createFragment reads it
 * back.
 */
const val EXTRA_RECEIVED_MSG_TITLE="__title"

//返回时是否回到主页面
const val IS_TO_MAIN_PAGE="isToMainPage"

//股票区分大盘 指数，还是股票
const val STOCK_DOMAIN="STOCK_DOMAIN"

//通用成功
const val SUCCESS="SUCCESS"

//评论跳转到动态 详情
const val COMMENT_TO_FEEDS="COMMENT_TO_FEEDS"

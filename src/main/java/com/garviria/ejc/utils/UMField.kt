/*
 * Declares string constants that name analytics events for clicks and page displays, grouped by
 * the bottom navigation bar, inner pages, the main page, the market page and the course column.
 * Each constant's value is spelled exactly like its name. Renaming a constant in Kotlin leaves
 * recorded event data unaffected, but changing its string starts a separate event series.
 */
package com.garviria.ejc.utils

//用友盟添加的字段
//底部四个按钮点击行为
const val ClickBottomButton1 = "ClickBottomButton1"
/**
 * The four bottom-button events differ only by the trailing digit 1 to 4, so each button needs its
 * own constant.
 */
const val ClickBottomButton2 = "ClickBottomButton2"
const val ClickBottomButton3 = "ClickBottomButton3"
const val ClickBottomButton4 = "ClickBottomButton4"

//内页按钮点击行为

const val ClickH5Button = "ClickH5Button"  //各类H5页面栏目点击数据统计

const val ClickOpenBullStockPrivilege = "ClickOpenBullStockPrivilege" //点击开通牛股答疑

const val ClickIHaveToAsk = "ClickIHaveToAsk" //点击开通牛股答疑

const val ClickAdPage = "ClickAdPage" //点击图片广告

/**
 * ShowAdPage counts displays and ClickAdPage counts clicks on the same image advertisement, so the
 * two can be compared.
 */
const val ShowAdPage = "ShowAdPage" //显示图片广告

const val ClickArticleButton = "ClickArticleButton" //点击文章页

const val ClickGetGoldStock = "ClickGetGoldStock" // 点击首页获取黄金股

const val ClickDKGCOpen = "ClickDKGCOpen" //点击打开底层干测

const val OpenMainPopupWindow = "OpenMainPopupWindow" //打开主页弹窗

const val ClickMainPopupWindow = "ClickMainPopupWindow" //点击主页弹窗



// 主页面栏目点击数据统计
const val ClickMainBanner = "ClickMainBanner" // 交易黄金，拒绝财务自由

const val ClickMainTodayHotPoint = "ClickMainTodayHotPoint" // 今日热点点击总数

const val ClickMainGoldAisle = "ClickMainGoldAisle" // 黄金通道（抓黄金）

const val ClickMainBigDataZG = "ClickMainBigDataZG" // 大数据抓黄金点击

const val ClickMainDKGCList = "ClickMainDKGCList"// 底层干测列表

const val ClickMainSWZG = "ClickMainSWZG" // 港股神仙抓股点击

const val ClickMainJRZX = "ClickMainJRZX" // 金融资讯点击；辩证投资H5

const val ClickMainButton4 = "ClickMainButton4" // 首页中第四个按钮点击



// 行情界面栏目点击统计

const val ClickXGZTJJ = "ClickXGZTJJ" // 选股助推涨停数据统计

const val ClickXGBanner = "ClickXGBanner"// 选股助推栏目Banner点击统计

const val ClickMarketZG = "ClickMarketZG" // 点击行情界面选股助推

const val ClickMarketZXZG = "ClickMarketZXZG" // 点击行情界面的智选抓股

const val ClickXGGetStockJQB = "ClickXGGetStockJQB" // 选股助推中的涨停加强版

const val ClickXGHJY = "ClickXGHJY"// 选股助推中的涨停回龙版
const val ClickDKGCColumn = "ClickDKGCColumn" //底层干测



// 课程栏目点击数据统计

const val ClickDKGCBanner = "ClickDKGCBanner"// 课程页Banner点击统计

/*
 * Declares the app's REST endpoints as a Retrofit interface. They cover SMS login and account
 * binding, news, stock, course, comment, favourite and community lists, push-token binding and the
 * sina_api data calls. Each method maps to one HTTP call, and an RxJava Flowable emits the parsed
 * body. Most bodies are wrapped in HttpResp, HttpListResp or HttpListInfoResp, while some stay a
 * raw JSONObject or a service-specific envelope. Methods carrying @Scope name a separate base-URL
 * key, so their relative paths resolve against that base instead of the default. Lists page either
 * by offset and limit or by a timestamp cursor, with defaults taken from the companion constants.
 */
package com.garviria.ejc.model

import com.dx168.retrofit.router.Scope
import com.garviria.ejc.bean.AppraiseBean
import com.garviria.ejc.bean.CommentInfo
import com.garviria.ejc.bean.CommentRequestBody
import com.garviria.ejc.bean.CommunityArticle
import com.garviria.ejc.bean.CommunityFeeds
import com.garviria.ejc.bean.CommunityFeedsInfo
import com.garviria.ejc.bean.CommunityInfo
import com.garviria.ejc.bean.CommunityQuestion
import com.garviria.ejc.bean.GetSchemeBean
import com.garviria.ejc.bean.GifPictureBean
import com.garviria.ejc.bean.LessonDetailBean
import com.garviria.ejc.bean.LikeRequestBody
import com.garviria.ejc.bean.LikeStatus
import com.garviria.ejc.bean.ListInfo
import com.garviria.ejc.bean.MySalesInfo
import com.garviria.ejc.bean.QuestionInfo
import com.garviria.ejc.bean.ServiceNotificationInfo
import com.garviria.ejc.bean.ServicePacketData
import com.garviria.ejc.bean.ToH5UrlBean
import com.garviria.ejc.bean.UserAgreementData
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.bean.stock.FavorItemBean
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.model.bean.Address
import com.garviria.ejc.model.bean.AuthRes
import com.garviria.ejc.model.bean.BindingGetuiReq
import com.garviria.ejc.model.bean.BindingPhoneReq
import com.garviria.ejc.model.bean.BroadcastInfo
import com.garviria.ejc.model.bean.Code
import com.garviria.ejc.model.bean.CodeResp
import com.garviria.ejc.model.bean.ConfigsData
import com.garviria.ejc.model.bean.DiagnosticStockMasterInfo
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.model.bean.FeedbackReq
import com.garviria.ejc.model.bean.FeedbackType
import com.garviria.ejc.model.bean.HotshotHighlightInfo
import com.garviria.ejc.model.bean.HttpListInfoResp
import com.garviria.ejc.model.bean.HttpListResp
import com.garviria.ejc.model.bean.HttpResp
import com.garviria.ejc.model.bean.LatestNewsInfo
import com.garviria.ejc.model.bean.LessonInfo
import com.garviria.ejc.model.bean.LoginBody
import com.garviria.ejc.model.bean.OpportunityInfo
import com.garviria.ejc.model.bean.PhoneSecret
import com.garviria.ejc.model.bean.SalesInfo
import com.garviria.ejc.model.bean.SinaBean
import com.garviria.ejc.model.bean.SinaData
import com.garviria.ejc.model.bean.SmsVerifyReq
import com.garviria.ejc.model.bean.StockQuoteDomainInfo
import com.garviria.ejc.model.bean.StockTop
import com.garviria.ejc.model.bean.Token
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.bean.UserActivityBody
import com.garviria.ejc.model.bean.XpushResp

import io.reactivex.Flowable

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HttpService {

    /**
     * 上报用户行为 v=xx&d=xx&i=xx&t=xx&c=xx&a=xxx
     * @param d 不是imei，用来代表设备唯一码。安卓取的udid，苹果取的idfv  []
     * @param i imei 服务端可以存储用来适配老项目404问题。如果获取不到可传0，不要不传。[选填]
     * @param c 参数c，主要用来区分手机类型还是平板类型。[非必须]
     * @param t subType  参数t现在主要用在表示单独一个网站，方便服务端统计准确。[非必须]
     * @param v versionName  没有建议填0，不要不填 []
     * @param a action 用户的操作行为（不要随意改）：
    activite(激活)，
    open（用户开启）,
    loginLazy（登录成功）,
    visitArticle（浏览资讯）（优化资讯统计，从启动开始统计）,
    visitTipstter 热点速递,
    visitMygz   用户自选股票或者订阅  ,
    visitClickByyj  用户通过研报跳转蛋花君
     */
    @GET("user-behaviors?pl=android")
    fun reportUserBehaivors(@Query("v")versionname:String?,
                            @Query("d")device_id :String?,
                            @Query("i")imei:String?,
                            @Query("t")event:String?,
                            @Query("c")channel:String?,
                            @Query("a")behavior:String?): Flowable<JSONObject>

    /**
     * app 图文直播内容投诉
     */

    @POST("complaints")
    fun complaint(@Body feedbackReq: FeedbackReq?): Flowable<JSONObject>

    /**
     * 投诉原因列表
     */
    @GET("complaints/all-reasons")
    fun getAllReasons(): Flowable<HttpListResp<FeedbackType>>

    /**
     * 桥梁页接口
     */
    @GET("public/bids/{bid}/sales")
    @Scope(baseUrl = "transfer_link_bid")
    fun getTransferBidInfo(@Path("bid") bid: Int?, @Query("preferred") preferred: Int?): Flowable<JSONObject>

    /**
     * 上报注册、登录行为
     */
    @POST("user-activities")
    fun reportUserActivities(@Body body: UserActivityBody?): Flowable<HttpResp<String>>

    /**
     * 验证身份证号
     */
    @GET("stock/api/gptg/updatexgtuserinfo.do")
    fun verifyIdNumber(@Query("p") p: String?): Flowable<CodeResp>

    /**
     * 获取短信验证码
     */
    @GET("sms-verify")
    fun getSms(@Query("phone") phone: String?, @Query("usage") usage: String = "hexun-zhixuangu"): Flowable<HttpResp<Token>>

    /**
     * 获取短信验证码，可选语音验证码
     */
    @GET("sms-verify")
    fun getSms(@Query("phone") phone: String?, @Query("usage") usage: String = "hexun-zhixuangu", @Query("voice") voice: Boolean = false): Flowable<HttpResp<Token>>

    /**
     * 验证短信
     */
    @POST("sms-verify")
    fun verifySms(@Body req: SmsVerifyReq?): Flowable<HttpResp<Code>>

    /**
     * 账号登录
     */
    @POST("login")
    fun login(@Body req: LoginBody?, @Query(SKIP_HANDLE_401) skip401: String = "true"): Flowable<HttpResp<AuthRes?>>

    /**
     * 账号登录 微信登录
     */
    @GET("client-callback/wechat/jrxg-app")
    @Scope(baseUrl = "oauth_api")
    fun wechatAuth(@Query("code") code: String?,
                   @Query("t_appMarket") channel: String?): Flowable<AuthRes?>


    /**
     * 绑定手机号
     */
    @POST("my-profile/phone")
    fun bindingPhone(@Body req: BindingPhoneReq?): Flowable<HttpResp<PhoneSecret>>


    /**
     * 获取权限
     */
    @GET("my-permissions")
    fun getPermissions(): Flowable<HttpResp<List<String>>>

    /**
     * 资讯分页列表
     * @param offset limit:页内容数量
     */
    @GET("info/news")
    fun getLatestNews(@Query("offset") offset: Int, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<LatestNewsInfo>>

    /**
     * 获取获取默认配置
     */
    @GET("configs/{module}/{id}")
    fun getConfigsByModule(@Path("module") module: String?,
                           @Path("id") id: String?): Flowable<JSONObject>

    /**
     * 获取模块配置
     */
    @GET("configs/{module}/{id}")
    fun getConfigsByModuleTemp(@Path("module") module: String?,
                               @Path("id") id: String?): Flowable<JSONObject>

    /**
     * 获取获取某个文件夹下的配置
     */
    @GET("configs/{key}")
    fun getConfigFile(@Path("key") key: String?): Flowable<HttpResp<ServicePacketData>>

    /*
    * 获取首页banner位
    */
    @GET("frontpage/ads/{location}")
    fun homeBanner(@Path("location") location: String?): Flowable<HttpResp<List<ADSBean>>>


    /*
    * 获取微信添加号码与添加成功后点击跳转微信的scheme链接
    */
    @GET("configs/wechat-add-contact-method/bzcj")
    fun getScheme(): Flowable<HttpResp<GetSchemeBean>>


    /**
     * 获取销售信息
     */
    @GET("my-sales")
    fun getSalesInfo(): Flowable<HttpResp<SalesInfo>>

    /**
     * 机会信息分页列表
     * @param offset limit:页内容数量
     */
    @GET("info/subject")
    fun getOpportunity(@Query("offset") offset: Int, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<OpportunityInfo>>

    /**
     * 机会信息分页详细链接
     * @param id id:资讯ID
     */
    @GET("info/subject/{id}")
    fun getOpportunityDetail(@Path("id") id: String): Flowable<HttpResp<OpportunityInfo>>


    /**
     * 获取选股页面的H5链接
     */
    @GET("configs/jrxg-app/xuangu-page-module-url")
    fun getSelectStockPageToH5Url(): Flowable<HttpResp<ToH5UrlBean>>

    /**
     * 热身速递
     */
    @GET("expert-course/lesson")
    fun getHotshotHighlight(@Query("offset") offset: Int, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE, @Query("broadcastStatus") broadcastStatus: String? = "RECORD"): Flowable<HttpListInfoResp<HotshotHighlightInfo>>

    /**
     * 获取我的销售
     */
    @GET("my-sales")
    fun getMySales(): Flowable<HttpResp<MySalesInfo>>

    /**
     * 获取公告与消息列表
     * @param offset limit:页内容数量
     */
    @GET("notifications")
    fun getNotificationNews(@Query("timestamp") timestamp: Long?, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListResp<ServiceNotificationInfo>>

    /*
    * 获取消息个数
    */
    @GET("notifications")
    fun getNotificationNums(@Query("timestamp") timestamp: Long?,
                            @Query("aggregation") aggregation: String = "count"): Flowable<HttpResp<ListInfo<String>>>

    /**
     *专家视线
     * @param id 专家ID
     */
    @GET("expert/{id}/details")
    fun getTeacherDetail(@Path("id") id: Long): Flowable<HttpResp<DiagnosticStockMasterInfo>>

    @GET("expert/{id}/details")
    fun getFamousTeacherDetail(@Path("id") id: Long): Flowable<HttpResp<FamousPool>>
    /**
     * 专家视线列表
     */
    @Scope(baseUrl = "xgt_api")
    @GET("expert/list")
    fun getMasterList(@Query("offset") offset: Int=0,@Query("limit") limit: Int=100,@Query("type") type:String="TEACHER"): Flowable<HttpListResp<DiagnosticStockMasterInfo>>

    /**
     * 首页名家股票池
     */
    @GET("frontpage/stock-pool")
    fun getFamousPool(): Flowable<HttpListResp<FamousPool>>

    /**
     * 专家股票池
     */
    @GET("expert/{id}/stock-pool")
    fun getStockPool(@Path("id") id: Long,
                     @Query("__page") page: Int = 0,
                     @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
                     @Query("limit") limit: Int = 1): Flowable<HttpListResp<FamousPool.StockPool>>
    /**
     * 科学诊股专区广播
     */
    @Scope(baseUrl = "xgt_api")
    @GET("diagnostic-broadcasts")
    fun getDiagnosticStockBroadcast(): Flowable<HttpListResp<BroadcastInfo>>

    /**
     * 科学诊股专区问答
     */
    @Scope(baseUrl = "xgt_api")
    @GET("question-answer")
    fun getDiagnosticStockQuestion(@Query("answerer-id") id: String? = null,@Query("offset") offset: Int, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<DiagnosticStockQuestionListInfo>>

    /**
     * 科学诊股专区
     */
    @GET("stocks")
    fun getStocksInfo(@Query("q") q: String?,
                      @Query("__page") page: Int = 0,
                      @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
                      @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<Stock>>

    /**
     * 科学诊股专区
     */
    @GET("stock-diagnoses/summary")
    fun getStockSummary(): Flowable<JSONObject>


    /**
     * 科学诊股专区问股网址
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/hq/commons")
    fun getStockQuoteDomain(): Flowable<HttpResp<ConfigsData<StockQuoteDomainInfo>>>

    /**
     * 科学诊股专区问答
     */
    @POST("qas")
    fun postQuestion(@Body questionInfo: QuestionInfo?): Flowable<JSONObject>

    /**
     * 获取用户的个人信息
     */
    @GET("me")
    fun getUserInfo(@Query("_token") token: String? = ""): Flowable<HttpResp<User>>

    /**
     * 获取金眼信号数
     */
    @GET("golden-eye/signal")
    fun getGoldEyeNum(): Flowable<JSONObject>

    /**
     * QA提交评论
     */
    @POST("comments/{object-type}/{object-id}")
    fun sendComment(@Path("object-type") type: String?, @Path("object-id") id: String?, @Body commentRequestBody: CommentRequestBody?): Flowable<HttpResp<CommentInfo>>

    /**
     * 获取评论列表
     */
    @GET("comments/{subject-type}/{subject-id}")
    fun getComments(@Path("subject-id") subjectId: String?,
                    @Path("subject-type") subjectType: String?,
                    @Query("timestamp") timestamp: Long,
                    @Query("limit") limit: Int): Flowable<HttpResp<ArrayList<CommentInfo>>>

    //获取设备关注的股票
    @GET("my-favorite-stocks")
    fun getFavorStocks(@Query("offset") offset: Int, @Query("limit") limit: Int): Flowable<HttpListInfoResp<FavorItemBean>>

    //设备关注该股票
    @POST("my-favorite-stocks")
    fun addFavorStock(@Query("stockId") stockId: String?): Flowable<HttpResp<String>>

    //设备取消关注该股
    @DELETE("my-favorite-stocks")
    fun removeFavorStock(@Query("stockId") stockId: List<String>?): Flowable<HttpResp<String>>


    /**
     * 用户单个收藏
     */
    @PUT("my-favorites/{target-type}/{target-id}")
    fun addAttention(@Path("target-id") targetId: String?, @Path("target-type") targetType: String?): Flowable<JSONObject>

    /**
     * 取消单个收藏
     */
    @DELETE("my-favorites/{target-type}/{target-id}")
    fun cancelAttention(@Path("target-id") targetId: String?, @Path("target-type") targetType: String?): Flowable<JSONObject>


    /**
     * 获取热门股票前三
     */
    @GET("hot-stocks/top3")
    fun getTop3(): Flowable<HttpListResp<StockTop>>

    /**
     * 设置自选股置顶
     */
    @POST("my-favorite-stocks/top-setting")
    fun addStockTop(@Query("stockId") stockId: String?): Flowable<HttpResp<String>>

    /**
     * 取消自选股置顶
     */
    @DELETE("my-favorite-stocks/top-setting")
    fun removeStockTop(@Query("stockId") stockId: String?): Flowable<HttpResp<String>>


    //课程详情
    @GET("courses/{course-id}/lessons/{lesson-id}")
    @Scope(baseUrl = "xgt_api")
    fun getLessonsDetail(@Path("course-id") courseId: Long?, @Path("lesson-id") lessonId: Long?): Flowable<HttpResp<LessonDetailBean>>

    //课程列表
    @GET("courses/{course-id}/lessons")
    @Scope(baseUrl = "xgt_api")
    fun getCourseLessons(@Path("course-id") courseId: Long?,
                         @Query("order") order: String = "desc",
                         @Query("__page") page: Int = 0,
                         @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
                         @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<LessonInfo>>

    //课程评价
    @POST("my-courses/my-subscriptions/{subscription-id}/score")
    fun appraise(@Path("subscription-id") subscription_id: Long?, @Body appraiseBean: AppraiseBean?): Flowable<JSONObject>

    //修改课程评价
    @PUT("my-courses/my-subscriptions/{subscription-id}/score")
    fun modifyAppraise(@Path("subscription-id") subscription_id: Long?, @Body appraiseBean: AppraiseBean?): Flowable<JSONObject>

    //注册用户协议
    @GET("configs/hxjrxg-app/register-agreement")
    @Scope(baseUrl = "xgt_api")
    fun getUserAgreement(): Flowable<HttpResp<ConfigsData<UserAgreementData>>>

    //总的点赞
    @POST("likes")
    fun addLike(@Body commentRequestBody: LikeRequestBody?): Flowable<HttpResp<LikeStatus>>

    //取消点赞
    @DELETE("likes")
    fun cancelLike(@Query("objectId") objectId: String?, @Query("objectType") objectType: String?): Flowable<HttpResp<LikeStatus>>

    //投顾社区
    @GET("communities")
    fun communityListInfo(@Query("offset") offset: Int, @Query("limit") limit: Int): Flowable<HttpListInfoResp<CommunityInfo>>

    //社区动态列表
    @GET("communities/{id}/feeds")
    fun getCommunityDeeds(
            @Path("id")id: String? = "hx-home-page",
            @Query("types")types: String = "article",
            @Query("limit")limit: Int = DEFAULT_PAGE_SIZE,
            @Query("timestamp")timestamp: Long? = null): Flowable<HttpListInfoResp<CommunityFeedsInfo>>

    // 社区贴子详情信息
    @GET("{type}/{article-id}")
    fun getCommunityFeeds(@Path("type")type: String?,
                          @Path("article-id")articleId: String?): Flowable<HttpResp<CommunityFeeds>>

    // 社区问答详情
    @GET("qas/{qa-id}")
    fun getCommunityQuestion(@Path("qa-id") qaId: String?): Flowable<HttpResp<CommunityQuestion>>

    //投顾社区我的提问
    @GET("qas/mine")
    fun getMineQue(
            @Query("answerer-id")answerer: String?,
            @Query("__page") page: Int = 0,
            @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
            @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<CommunityFeedsInfo.BodyBean>>

    //图文直播的文章详情
    @GET("{type}/{article-id}")
    fun getCommunityArticle(@Path("type") type: String?,
                            @Path("article-id") articleId: String?): Flowable<HttpResp<CommunityArticle>>


    //首页banner动图
    @GET("frontpage/ads/app-hx-stock-daily-banner")
    fun getGifPicture(): Flowable<HttpListResp<GifPictureBean>>

    //收货地址列表
    @GET("address")
    fun getAddressList(@Query("__page") page: Int = 0,
                       @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
                       @Query("limit") limit: Int = DEFAULT_PAGE_SIZE): Flowable<HttpListInfoResp<Address>>

    //推送绑定Token
    @POST("api/bzcj/device/token/binding")
    @Scope(baseUrl = "xpush_api")
    fun bindGeTui(@Body req: BindingGetuiReq?): Flowable<XpushResp>

    /**
     * Reverses bindGeTui on the same xpush_api base-URL key, but it sends the user id and device
     * token as query parameters of a DELETE instead of a request body. It also leaves the reply as
     * a raw JSONObject rather than parsing it into XpushResp as the bind call does. If userId or
     * deviceToken is null, that key is dropped from the URL rather than failing locally, so the
     * server receives the request without it.
     */
    @DELETE("api/bzcj/device/token/unbinding")
    @Scope(baseUrl = "xpush_api")
    fun unBindGeTui(@Query("userId") userId: String?, @Query("deviceToken") deviceToken: String?): Flowable<JSONObject>

    //公众号
    @GET("url/{departmentDistrict}")
    @Scope(baseUrl = "wechat_link_api")
    fun getWechatLink(@Path("departmentDistrict") departmentDistrict: String?): Flowable<JSONObject>

    //新浪数据接口
    @GET("api/openapi.php/PerspectiveService.getToday")
    @Scope(baseUrl = "sina_api")
    fun getToday(): Flowable<SinaBean<String>>

    /**
     * Calls the same sina_api gateway path as getToday and getTotal, and the operation is chosen
     * only by the PerspectiveService method name at the end of the path. None of the three sends
     * query parameters or a body. This one types the envelope's payload as a list of SinaData,
     * whereas the other two type it as a String, so the SinaBean type argument is what sets how
     * each reply's data is read.
     */
    @GET("api/openapi.php/PerspectiveService.getStar")
    @Scope(baseUrl = "sina_api")
    fun getStar(): Flowable<SinaBean<List<SinaData>>>

    /**
     * Uses the same SinaBean<String> envelope as getToday, so its payload is typed as a String and
     * any structure inside it is left to the caller. Like the other sina_api calls, it takes no
     * arguments and goes through the sina_api base-URL key.
     */
    @GET("api/openapi.php/PerspectiveService.getTotal")
    @Scope(baseUrl = "sina_api")
    fun getTotal(): Flowable<SinaBean<String>>

    companion object {
        // Paged calls that take __page use this value in two ways. It computes the default offset
        // as page * DEFAULT_PAGE_SIZE, and in most of them it is also the default limit. For
        // example, page=3 gives offset=30 and limit=10 on getStocksInfo, getCourseLessons,
        // getMineQue and getAddressList. getStockPool uses this value only for the offset and
        // keeps limit=1, so page=2 there sends offset=20 and limit=1. getCommunityDeeds and the
        // calls paged by offset alone use it only as their limit. Changing this value moves the
        // offsets of every such call at once. __page itself is also sent as a query key.
        const val DEFAULT_PAGE_SIZE = 10
        // The query key under which login sends "true" by default.
        const val SKIP_HANDLE_401 = "skip_handle_401"
    }
}

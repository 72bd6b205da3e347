/*
 * Declares, as bodiless method signatures, requests for quotes, K-lines, rankings, stock
 * selection, chat rooms, messages and payment. Each method is bound by its @Request annotation to
 * a numeric command and a short description, so every wire detail sits in annotations. Arguments
 * reach a request three ways: @Query values keyed by name, @QueryMap JSON objects carrying many
 * keys at once, and fixed queryString text in the annotation. @Tag passes one extra object with
 * every call. Every method returns an Observable of Response<String>, leaving the reply as raw
 * text, the same type QuoteResponseHandler.convertResponse takes in.
 */
package com.dx168.gbquote.core;

import bizsocket.base.Query;
import bizsocket.base.QueryMap;
import bizsocket.base.Request;
import bizsocket.base.Tag;

import com.dx168.framework.dxrpc.Response;
import com.dx168.gbquote.core.internal.GBQInternalApi;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface GBQService {
    @Request(cmd = 15010,desc = "取消快照订阅")
    @GBQInternalApi
    Observable<Response<String>> unsubscribeSnapshoot(@Tag Object tag,@QueryMap JSONObject params);

    @Request(cmd = 15019,desc = "订阅快照")
    @GBQInternalApi
    Observable<Response<String>> subscribeQuote(@Tag Object tag,@QueryMap JSONObject params);

    /**
     * Static data and all latest prices also take open JSON maps, so the caller chooses which keys
     * to send.
     */
    @Request(cmd = 15018,desc = "获取股票静态数据")
    Observable<Response<String>> snapshotStatic(@Tag Object tag,@QueryMap JSONObject params);

    @Request(cmd = 15016,desc = "所有股票最新价")
    Observable<Response<String>> queryAlllastPrice(@Tag Object tag,@QueryMap JSONObject params);

    /**
     * The turnover rank is shaped only by the int count num.
     */
    @Request(cmd = 15015,desc = "换手率排行")
    Observable<Response<String>> queryTurnoverRank(@Tag Object tag,@Query("num") int num);

    /**
     * The up and down ranks share command 15014 and differ only in their fixed queryString: type=1
     * gives the up list, type=2 the down list.
     */
    @Request(cmd = 15014,desc = "获取涨幅榜",queryString = "type=1&num=100")
    Observable<Response<String>> queryUpLimitRank(@Tag Object tag, @Query("num") int num);

    @Request(cmd = 15014,desc = "获取跌幅榜",queryString = "type=2&num=100")
    Observable<Response<String>> queryDownLimitRank(@Tag Object tag,@Query("num") int num);

    /**
     * The same-sector rank takes a free JSON map, while the market state query below sends nothing
     * but the tag.
     */
    @Request(cmd = 15013,desc = "同板块涨幅排名")
    Observable<Response<String>> bkrank(@Tag Object tag,@QueryMap JSONObject params);
    @Request(cmd = 15011,desc = "查询市场状态")
    Observable<Response<String>> queryMarketstat(@Tag Object tag);
    @Request(cmd = 15009,desc = "5日涨幅排行")
    Observable<Response<String>> fiveRank(@Tag Object tag,@Query("num") int num);
    /**
     * uitype=1 is always sent from the annotation; type, num and ranktype come from the caller as
     * ints.
     */
    @Request(cmd = 15007,desc = "行情排名列表",queryString = "uitype=1")
    Observable<Response<String>> getStockRank(@Tag Object tag,@Query("type") int type, @Query("num") int num, @Query("ranktype") int ranktype);
    /**
     * Tick data is asked for by a start time and a count (time, num), while 15003 asks by a window
     * (begintime, endtime). Both also need id and verify strings.
     */
    @Request(cmd = 15004,desc = "查询逐笔数据")
    Observable<Response<String>> queryTransactiondata(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15003,desc = "查询快照加分时线信息")
    Observable<Response<String>> queryMinsnapshot(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("begintime") String begintime, @Query("endtime") String endtime);
    /**
     * Snapshot and category-table queries are internal calls that take JSON maps rather than named
     * arguments.
     */
    @Request(cmd = 15001,desc = "查询快照")
    @GBQInternalApi
    Observable<Response<String>> querySnapshoot(@Tag Object tag,@QueryMap JSONObject params);
    @Request(cmd = 15000,desc = "码表请求")
    @GBQInternalApi
    Observable<Response<String>> queryCategories(@Tag Object tag,@QueryMap JSONObject params);
    /**
     * The K-line command numbers follow a grid. The last digit gives the period (0 day, 1 week, 2
     * month) and the tens digit gives the price adjustment (5 none, 6 forward, 7 backward), so
     * monthly backward-adjusted is 15172. Only the forward-adjusted ones (1516x) add the extra
     * hlzb argument.
     */
    @Request(cmd = 15150,desc = "查询日K线信息不复权")
    Observable<Response<String>> queryDayk(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15170,desc = "查询日K线信息后复权")
    Observable<Response<String>> queryDaykar(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15160,desc = "查询日K线信息前复权")
    Observable<Response<String>> queryDaykbr(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num, @Query("hlzb") String hlzb);
    @Request(cmd = 15152,desc = "查询月K线信息不复权")
    Observable<Response<String>> queryMonthk(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15172,desc = "查询月K线信息后复权")
    Observable<Response<String>> queryMonthkar(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15162,desc = "查询月K线信息前复权")
    Observable<Response<String>> queryMonthkbr(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num, @Query("hlzb") String hlzb);
    @Request(cmd = 15151,desc = "查询周K线信息不复权")
    Observable<Response<String>> queryWeekk(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15171,desc = "查询周K线信息后复权")
    Observable<Response<String>> queryWeekkar(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15161,desc = "查询周K线信息前复权")
    Observable<Response<String>> queryWeekkbr(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num, @Query("hlzb") String hlzb);
    /**
     * Minute K-lines run from 15110 to 15114 in rising period by method name: 1, 5, 15, 30 and 60
     * minutes. All of them share the id, verify, time and num strings.
     */
    @Request(cmd = 15113,desc = "查询15分钟K线信息")
    Observable<Response<String>> query30mink(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15112,desc = "查询15分钟K线信息")
    Observable<Response<String>> query15mink(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15114,desc = "查询60分钟K线信息")
    Observable<Response<String>> query60mink(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15111,desc = "查询5分钟K线信息")
    Observable<Response<String>> query5mink(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    @Request(cmd = 15110,desc = "查询1分钟K线信息")
    Observable<Response<String>> query1mink(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("time") String time, @Query("num") String num);
    /**
     * The four-color K-line takes id as an int, while the other quote calls pass it as a String.
     * It also uses a begintime/endtime window plus a type string.
     */
    @Request(cmd = 15181,desc = "四色k线协议")
    Observable<Response<String>> get4colorKline(@Tag Object tag,@Query("id") int id, @Query("begintime") String begintime, @Query("endtime") String endtime, @Query("type") String type);
    /**
     * Single-day minute data uses a begintime/endtime window, while the multi-day form (15101)
     * uses border and num instead.
     */
    @Request(cmd = 15100,desc = "查新分时信息")
    Observable<Response<String>> queryMinQuote(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("begintime") String begintime, @Query("endtime") String endtime);
    @Request(cmd = 15101,desc = "查新分时多日信息")
    Observable<Response<String>> queryMinQuoteDays(@Tag Object tag,@Query("id") String id, @Query("verify") String verify, @Query("border") String border, @Query("num") String num);


    /**
     * The three stock-selection commands, 28104 to 28106, and the market score, 28207, take no
     * argument beyond the tag.
     */
    @Request(cmd = 28104,desc = "四色k线选股")
    Observable<Response<String>> get4ColorStock(@Tag Object tag);
    @Request(cmd = 28105,desc = "林浩选股")
    Observable<Response<String>> getShortLineStock(@Tag Object tag);
    @Request(cmd = 28106,desc = "陈志远选股")
    Observable<Response<String>> getAWPStock(@Tag Object tag);
    /**
     * The indicator commands 28201 to 28206 share one signature: id, time, num and cycle strings.
     * Unlike the quote queries, they send no verify.
     */
    @Request(cmd = 28202,desc = "陈志远风控大师")
    Observable<Response<String>> getindMaster(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28201,desc = "陈志远主力强弱")
    Observable<Response<String>> getMainPower(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28203,desc = "陈志远如影随行")
    Observable<Response<String>> getMovieDown(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28204,desc = "主副图攻守操盘线")
    Observable<Response<String>> getSG(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28205,desc = "主副图趋势雷达")
    Observable<Response<String>> getTrendRadar(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28206,desc = "主副图主力攻击")
    Observable<Response<String>> getMasterAttack(@Tag Object tag,@Query("id") String id,@Query("time") String time,@Query("num") String num,@Query("cycle") String cycle);
    @Request(cmd = 28207,desc = "大盘评分")
    Observable<Response<String>> getDPScore(@Tag Object tag);

    @Request(cmd = 19003,desc = "股票状态协议")
    Observable<Response<String>> stockStatus(@Tag Object tag,@Query("type") String type);
    /**
     * Both recharge commands, 19006 and 19009, pass open JSON maps, so the caller sets all payment
     * fields.
     */
    @Request(cmd = 19006,desc = "微信充值")
    Observable<Response<String>> recharge(@Tag Object tag,@QueryMap JSONObject params);
    @Request(cmd = 19009,desc = "支付宝充值")
    Observable<Response<String>> alirecharge(@Tag Object tag,@QueryMap JSONObject params);


    /**
     * Building a room needs an int room type and a name. Entering one needs roomid, user, usertype
     * and product.
     */
    @Request(cmd = 24000,desc = "生成直播间id")
    Observable<Response<String>> buildRoomId(@Tag Object tag,@Query("roomtype") int roomtype, @Query("roomname") String roomname);

    @Request(cmd = 24002,desc = "进入直播室_以进入直播室id")
    Observable<Response<String>> enterRoomWithId(@Tag Object tag,@Query("roomid") String roomid, @Query("user") String user, @Query("usertype") int usertype, @Query("product") int product);

    /**
     * Leaving and the heartbeat below identify the session only by token, not by room id.
     */
    @Request(cmd = 24003,desc = "离开直播室")
    Observable<Response<String>> leaveRoom(@Tag Object tag,@Query("token") String token);

    @Request(cmd = 24004,desc = "用户心跳")
    Observable<Response<String>> roomHeart(@Tag Object tag,@Query("token") String token);

    /**
     * History takes minmsgid, type and num, while the latest-records call below takes only num.
     */
    @Request(cmd = 24011,desc = "拉取历史聊天记录")
    Observable<Response<String>> pullChatHistory(@Tag Object tag,@Query("minmsgid") int minmsgid, @Query("type") int type, @Query("num") int num);
    @Request(cmd = 24012,desc = "拉取最新聊天记录")
    Observable<Response<String>> pullNewChatRecord(@Tag Object tag,@Query("num") int num);

    @Request(cmd = 24013,desc = "根据用户名拉取信息")
    Observable<Response<String>> pullNewsByUser(@Tag Object tag,@Query("roomid") String roomid, @Query("userid") String userid);
    @Request(cmd = 24016,desc = "拉取未读消息数目")
    Observable<Response<String>> getUnreadMsgNum(@Tag Object tag,@QueryMap JSONObject params);

    /**
     * One command covers both liking and unliking, chosen by the int upvote. setNewsOnTop works
     * the same way with ontop.
     */
    @Request(cmd = 24014,desc = "消息点赞-取消点赞")
    Observable<Response<String>> praiseOperator(@Tag Object tag,@Query("msgid") int msgid, @Query("upvote") int upvote);
    @Request(cmd = 24015,desc = "拉取置顶信息")
    Observable<Response<String>> pullOntopNews(@Tag Object tag,@Query("token") String token);

    @Request(cmd = 24201,desc = "设置消息置顶")
    Observable<Response<String>> setNewsOnTop(@Tag Object tag,@Query("msgid") int msgid, @Query("ontop") int ontop);

    @Request(cmd = 24010,desc = "发送聊天信息")
    Observable<Response<String>> sendChatMsg(@Tag Object tag,@Query("content") String content, @Query("usertype") int usertype, @Query("expand") JSONObject expand, @Query("type") int type);

    /**
     * Record paging combines pagenum and numpage with a minmsgid bound and type and status
     * filters, all ints except roomid.
     */
    @Request(cmd = 24205,desc = "拉取聊天记录")
    Observable<Response<String>> getMsgRecords(@Tag Object tag,@Query("roomid") String roomid, @Query("pagenum") int pagenum, @Query("numpage") int numpage, @Query("type") int type, @Query("status") int status, @Query("minmsgid") int minmsgid);

    /**
     * The 30000-range message commands name the two parties self and other. History is bounded by
     * start, end and limit, all passed as strings.
     */
    @Request(cmd = 30000,desc = "客户拉取历史数据")
    Observable<Response<String>> getHistoryData(@Tag Object tag,@Query("self") String self, @Query("other") String other, @Query("start") String start, @Query("end") String end, @Query("limit") String limit);
    @Request(cmd = 30003,desc = "设置消息已读取")
    Observable<Response<String>> setMsgRead(@Tag Object tag,@Query("self") String self, @Query("other") String other, @Query("endtime") String endtime);
    @Request(cmd = 30004,desc = "获取未读消息条数")
    Observable<Response<String>> getUnreadMsgCount(@Tag Object tag, @Query("self") String self, @Query("other") String other);
    @Request(cmd = 30051,desc = "管理后台查询客户在线状态")
    Observable<Response<String>> queryStatus(@Tag Object tag,@QueryMap JSONObject params);

    /**
     * The sector rank and the batch sector fetch always send uitype=1. The single fetch takes just
     * bkid, while the batch form takes a JSON map.
     */
    @Request(cmd = 32009,desc = "获取版块排名",queryString = "uitype=1")
    Observable<Response<String>> getSectorRank(@Tag Object tag,@Query("bktype") int bktype, @Query("rangecnt") int rangecnt);

    @Request(cmd = 32007,desc = "获取版块内容")
    Observable<Response<String>> getSectorData(@Tag Object tag,@Query("bkid") String bkid);

    @Request(cmd = 32010,desc = "批量获取版块内容",queryString = "uitype=1")
    Observable<Response<String>> getMultiSectorData(@Tag Object tag,@QueryMap JSONObject params);
}

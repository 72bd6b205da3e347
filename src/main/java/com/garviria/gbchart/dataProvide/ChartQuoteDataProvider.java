/*
 * Fetches quote, indicator and per-trade data for one category from the quote service, turns the
 * responses into parse objects stored in dataMap, and passes the points to the registered
 * listeners. Instances come from getInstance, which keys them by category in a static cache. An
 * intraday load that is not FUTURE, or a K-line load that is neither HISTORY nor FUTURE, builds a
 * fresh parse object; for the intraday and minute K-line types it also starts a timer. Each timer
 * tick calls onScheduleExecute, which sets beginTime and issues a FUTURE load, and the few new
 * points it returns are appended to the stored object. The mutable beginTime and indexNum fields
 * are read by every request this instance builds, so their values at call time shape each query.
 */
package com.garviria.gbchart.dataProvide;

import android.content.Context;
import android.widget.Toast;

import com.dx168.framework.dxrpc.Response;
import com.dx168.gbquote.QuoteProvider;
import com.dx168.gbquote.core.GBQService;
import com.dx168.gbquote.core.GBResponseHandler;
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.model.AvgDataParse;
import com.garviria.gbchart.model.AvgFiveDataParse;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.DetailQuote;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.KlineDataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;
import com.garviria.gbchart.model.QueryType;
import com.garviria.gbchart.model.QuoteInfo;
import com.garviria.gbchart.util.ChartUtil;
import com.garviria.gbchart.util.FixedSizeCache;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ChartQuoteDataProvider extends QuoteDataProvider implements QuoteScheduleTask.OnQuoteScheduleTaskListener{

    private static final int MAX_DATA_LENGTH = 1000;
    /**
     * One provider per category id, created with capacity 2; getInstance reads it, and
     * clearProvider on any instance empties it.
     */
    private static FixedSizeCache<String, ChartQuoteDataProvider> dataProviderCache = new FixedSizeCache<>(2);
    /**
     * Base value for a freshly parsed intraday line, and for the five-day line when its response
     * is empty; it stays 1 until setPrevCloseValue is called.
     */
    protected float prevCloseValue = 1;
    /**
     * Start time passed to most service queries; onScheduleExecute sets it before each timed
     * refresh, either to the last intraday point's time or to empty.
     */
    protected String beginTime = "";
    /**
     * Running count of indicator points: each HISTORY indicator request adds 300, and later
     * non-history requests ask for this whole count.
     */
    protected int indexNum =300;
    private QuoteScheduleTask scheduleTask;

    /**
     * Protected, so instances are obtained through getInstance; each instance gets its own
     * schedule task, which reports back to onScheduleExecute.
     */
    protected ChartQuoteDataProvider(String categoryId, Context context) {
        super(categoryId, context);
        scheduleTask = new QuoteScheduleTask();
        scheduleTask.setListener(this);
    }

    /**
     * Double-checked lookup: the unlocked check skips the lock when the category is already
     * cached, and the locked re-check stops two threads from both creating a provider. When an
     * instance is already cached, the context passed in is ignored.
     */
    public static ChartQuoteDataProvider getInstance(String categoryId, Context context) {
        if (dataProviderCache.get(categoryId) == null) {
            synchronized (ChartQuoteDataProvider.class) {
                if (dataProviderCache.get(categoryId) == null) {
                    dataProviderCache.put(categoryId, new ChartQuoteDataProvider(categoryId, context));
                }
            }
        }
        return dataProviderCache.get(categoryId);
    }

    public void startSchedule(LineType type, FQType fqType) {
        // Timer interval in minutes: 5, 15, 30 or 60 for those K-line types and 1 for any other
        // type, such as the intraday line. Example: k15m gives 60*1000*15 = 900000 ms, passed as
        // both timing arguments.
        int minute = 1;
        switch (type) {
            case k5m:
                minute = 5;
                break;
            case k15m:
                minute = 15;
                break;
            case k30m:
                minute = 30;
                break;
            case k1h:
                minute = 60;
                break;
            default:
        }
            scheduleTask.startSchedule(categoryId,type,fqType,
                    60*1000*minute,60*1000*minute);
    }

    /**
     * Stopping any non-intraday type also cancels the intraday timer for the same fqType, while
     * stopping the intraday line cancels only that timer.
     */
    public void stopSchedule(LineType type, FQType fqType) {
        if(type != LineType.avg){
            scheduleTask.cancelSchedule(categoryId,LineType.avg,fqType);
        }
        scheduleTask.cancelSchedule(categoryId,type,fqType);
    }

    public void stopAllSchedule() {
        scheduleTask.cancelAll();
    }

    @Override
    public void onScheduleExecute(String categoryId, LineType lineType, FQType fqType) {
        if (categoryId.equals(this.categoryId)) {
            DataParse dataParse = dataMap.get(getDataKey(lineType,fqType));
            if(dataParse == null){
                return;
            }
            if (dataParse.getDatas().size() > 0) {
                if (LineType.avg == lineType) {
                    setBeginTime(String.valueOf(dataParse.getDatas().get(dataParse.getDatas().size() - 1).getTime()));
                } else {
                    setBeginTime("");
                }
            }
            loadData(lineType,QueryType.FUTURE,fqType);
        }
    }

    public float getPrevCloseValue() {
        return prevCloseValue;
    }

    public void setPrevCloseValue(float prevCloseValue) {
        this.prevCloseValue = prevCloseValue;
    }

    /**
     * {@link LineType#avg} 分时
     * {@link LineType#avg5d} 五日分时
     * {@link LineType#k1d} 日K线
     * {@link LineType#k1w} 周K线
     * {@link LineType#k1M} 月K线
     **/
    @Override
    public void loadData(LineType lineType, final QueryType queryType, final FQType fqType) {
        // Responses are observed on the io scheduler, and the handler's UI-thread hook runs
        // inline, so the parse updates and listener calls are not moved to the UI thread here.
        getQueryDataObservable(categoryId, lineType, queryType)
                .observeOn(Schedulers.io())
                .subscribe(new GBResponseHandler<QuoteInfo<MinQuote>>() {
                    @Override
                    public void onSuccess(QuoteInfo<MinQuote> quoteInfo) {
                        // With a null quote or no listener, the response is dropped and the stored
                        // parse objects are unchanged; null data becomes an empty list, so parsing
                        // and appending still run.
                        if (dataProviderListener != null&&quoteInfo!=null) {
                            ArrayList<MinQuote> datas = quoteInfo.getDatas() == null ?
                                    new ArrayList<MinQuote>() : quoteInfo.getDatas();
                            if (lineType == LineType.avg) {
                                AvgDataParse dataParse;
                                // A FUTURE response holds only new points. They are appended to
                                // the stored intraday object, and also to the stored five-day
                                // object when one exists, so one request updates both lines. This
                                // branch expects the intraday object to be stored already.
                                if(queryType == QueryType.FUTURE){
                                    dataParse= (AvgDataParse) dataMap.get(getDataKey(lineType,fqType));
                                    AvgFiveDataParse avgFiveDataParse = (AvgFiveDataParse) dataMap
                                            .get(getDataKey(LineType.avg5d,fqType));
                                    dataParse.append(datas);
                                    if(avgFiveDataParse != null){
                                        avgFiveDataParse.append(datas);
                                        dataMap.remove(getDataKey(LineType.avg5d,fqType));
                                        dataMap.put(getDataKey(LineType.avg5d,fqType), avgFiveDataParse);
                                    }
                                    dataMap.remove(getDataKey(lineType,fqType));
                                }else{
                                    // Any other query type rebuilds the intraday line from scratch
                                    // against prevCloseValue and starts its timer, always with BFQ
                                    // whatever fqType was requested.
                                    dataParse = new AvgDataParse(mContext);
                                    dataParse.setBaseValue(prevCloseValue);
                                    dataParse.parseQuote(datas);
                                    startSchedule(LineType.avg,FQType.BFQ);
                                }
                                dataMap.put(getDataKey(lineType,fqType), dataParse);
                            } else if (lineType == LineType.avg5d) {
                                AvgFiveDataParse dataParse = new AvgFiveDataParse(mContext);
                                // The five-day line takes the first returned point's close as its
                                // base, or prevCloseValue when the response is empty. Every
                                // five-day load replaces the stored object rather than appending
                                // to it.
                                dataParse.setBaseValue(datas.size() == 0 ? prevCloseValue : datas.get(0).getClosePx());
                                dataParse.parseQuote(datas);
                                dataMap.put(getDataKey(lineType,fqType), dataParse);
                            } else {
                                KlineDataParse dataParse;
                                // HISTORY adds older bars through appendHistory and FUTURE adds
                                // newer ones through append, both on the stored object. Both pass
                                // the response's previous close to setMinPrevClose, and both
                                // expect the object to exist already.
                                if (QueryType.HISTORY == queryType) {
                                    dataParse = (KlineDataParse) dataMap.get(getDataKey(lineType,fqType));
                                    dataParse.appendHistory(datas);
                                    dataParse.setMinPrevClose(quoteInfo.getPrevClosePx());
                                    dataMap.remove(getDataKey(lineType,fqType));
                                } else if (QueryType.FUTURE == queryType) {
                                    dataParse = (KlineDataParse) dataMap.get(getDataKey(lineType,fqType));
                                    dataParse.append(datas);
                                    dataParse.setMinPrevClose(quoteInfo.getPrevClosePx());
                                    dataMap.remove(getDataKey(lineType,fqType));
                                } else {
                                    // Any other query type builds a new K-line object; only minute
                                    // K-line types start a refresh timer, again with BFQ.
                                    dataParse = new KlineDataParse(mContext, lineType);
                                    dataParse.parseQuote(datas);
                                    dataParse.setMinPrevClose(quoteInfo.getPrevClosePx());
                                    if(ChartUtil.isMinuteLineType(lineType)){
                                        startSchedule(lineType,FQType.BFQ);
                                    }
                                }
                                dataMap.put(getDataKey(lineType,fqType), dataParse);
                            }
                            // An intraday FUTURE update was also appended to the five-day line, so
                            // listeners get the same points under avg5d first, then under avg.
                            if(lineType == LineType.avg&&queryType == QueryType.FUTURE){
                                dataProviderListener.onReceiverData(datas,categoryId, LineType
                                        .avg5d,queryType,fqType);
                            }
                            dataProviderListener.onReceiverData(datas,
                                    categoryId, lineType,queryType,fqType);

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (dataProviderListener != null) {
                            dataProviderListener.onError(t,categoryId,lineType,queryType,fqType);
                        }
                    }

                    // Runs the callback on the current thread instead of switching to the UI
                    // thread, so listeners that touch views have to post that work themselves.
                    @Override
                    public void tryRunOnUIThread(Runnable runnable) {
                        runnable.run();
                    }
                });
    }

    @Override
    public void loadIndexData(final LineType lineType, final QueryType queryType, String
            indexName, final FQType fqType) {
        // Indicator data exists only for the k1dbr and k1wbr line types; for any other type the
        // listener gets null at once. Both paths cast the listener to IndexDataProviderListener,
        // so it must implement that interface, and onSuccess does not null-check it.
        if (lineType == LineType.k1dbr || lineType == LineType.k1wbr) {
            getIndexDataRequest(categoryId, lineType, indexName, queryType)
                    .subscribe(new GBResponseHandler<QuoteInfo<IndexQuote>>() {
                        @Override
                        public void onSuccess(QuoteInfo<IndexQuote> quoteInfo) {
                            ((DataProvider.IndexDataProviderListener) dataProviderListener).onReceiveIndexData
                                    (quoteInfo.getDatas(),categoryId,lineType,queryType,fqType);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (dataProviderListener != null) {
                                dataProviderListener.onError(t,categoryId,lineType,queryType,fqType);
                            }
                        }
                    });
        } else {
            ((DataProvider.IndexDataProviderListener) dataProviderListener).onReceiveIndexData(null,
                    categoryId,lineType,queryType,fqType);
        }
    }

    @Override
    public void loadSGData(final LineType lineType, final QueryType queryType, int num) {
        // Same restriction as for indicator data: the k1dbr type sends period code "1" and any
        // other allowed type sends "7", with num as the count and empty strings for the other
        // arguments. Results and errors are always reported with HFQ, whatever adjustment the
        // chart uses.
        if (lineType == LineType.k1dbr || lineType == LineType.k1wbr) {
            getService().getSG(this, categoryId, "", "" + num, lineType == LineType
                    .k1dbr ? "1" : "7")
                    .subscribe(new GBResponseHandler<QuoteInfo<MinQuote>>() {
                        @Override
                        public void onSuccess(QuoteInfo<MinQuote> quoteInfo) {
                            dataProviderListener.onReceiverData(quoteInfo.getDatas(),categoryId, lineType, queryType, FQType .HFQ);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (dataProviderListener != null) {
                                dataProviderListener.onError(t,categoryId,lineType,queryType,FQType
                                        .HFQ);
                            }
                        }
                    });
        }else{
            // For other types, a short toast asks the user to switch to the daily or weekly
            // period, and then null data is delivered with HFQ.
            Toast.makeText(mContext,"攻守操盘线仅适用于日K和周K\n请切换到相应周期",Toast.LENGTH_SHORT)
                    .show();
            dataProviderListener.onReceiverData(null, categoryId, lineType, queryType, FQType
                    .HFQ);
        }
    }

    /**
     * Every request in this class goes through this method, so a subclass can supply a different
     * service.
     */
    protected GBQService getService() {
        return QuoteProvider.getApi();
    }


    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    protected Observable<Response<String>> getQueryDataObservable(String categoryId, LineType lineType, QueryType queryType) {
        // Points to request: 300 by default, but a FUTURE query on a minute-based type asks for
        // only 2, so a timed refresh fetches just the latest couple of bars.
        int num = 300;
        if(queryType == QueryType.FUTURE){
            if(ChartUtil.isMinuteLineType(lineType)){
                num = 2;
            }
        }
        switch (lineType) {
            case k1m:
                return getService().query1mink(this, categoryId, "0", beginTime, ""+num);
            // The intraday query sends an empty count, and the five-day query below ignores both
            // beginTime and num, sending fixed arguments instead.
            case avg:
                return getService().queryMinQuote(this, categoryId, "0", beginTime, "");
            case k5m:
                return getService().query5mink(this, categoryId, "0", beginTime, ""+num);
            case k15m:
                return getService().query15mink(this, categoryId, "0", beginTime, ""+num);
            case k30m:
                return getService().query30mink(this, categoryId, "0", beginTime, ""+num);
            case k1h:
                return getService().query60mink(this, categoryId, "0", beginTime, ""+num);
            case avg5d:
                return getService().queryMinQuoteDays(this, categoryId, "0", "1", "5");
            case k1d:
                return getService().queryDayk(this, categoryId, "0", beginTime, ""+num);
            case k1w:
                return getService().queryWeekk(this, categoryId, "0", beginTime, ""+num);
            case k1M:
                return getService().queryMonthk(this, categoryId, "0", beginTime, ""+num);
            case k1dar:
                return getService().queryDaykar(this, categoryId, "0", beginTime, ""+num);
            case k1war:
                return getService().queryWeekkar(this, categoryId, "0", beginTime, ""+num);
            case k1Mar:
                return getService().queryMonthkar(this, categoryId, "0", beginTime, ""+num);
            case k1dbr:
                return getService().queryDaykbr(this, categoryId, "0", beginTime, ""+num, "1");
            case k1wbr:
                return getService().queryWeekkbr(this, categoryId, "0", beginTime, ""+num, "1");
            case k1Mbr:
                return getService().queryMonthkbr(this, categoryId, "0", beginTime, ""+num, "1");
            // A line type without a case throws before any request is sent, so loadData throws
            // from its first call for that type.
            default:
                throw new IllegalArgumentException("===DataProviderFactory do not support the " +
                        "lineType: " + lineType);

        }
    }

    protected Observable<Response<String>> getIndexDataRequest(String categoryId, LineType lineType, String indexName, QueryType queryType) {
        String num;
        // HISTORY asks for 300 more points and raises indexNum by 300; other queries ask for
        // indexNum points at once. Example: starting at 300, one HISTORY call makes indexNum 600,
        // so the next refresh requests 600 points, covering both pages.
        if(queryType == QueryType.HISTORY){
            num ="300";
            indexNum+=300;
        }else{
            num=indexNum+"";
        }
        // indexName selects the service call; each call gets period code "1" for k1dbr and "7" for
        // anything else, and an unknown name throws.
        switch (indexName) {
            case Index.INDEX_BIAS:
                return getService().getindMaster(this, categoryId, beginTime, num, lineType ==
                        LineType.k1dbr ? "1" : "7");
            case Index.INDEX_MAIN_POWER:
                return getService().getMainPower(this, categoryId, beginTime, num, lineType ==
                        LineType.k1dbr ? "1" : "7");
            case Index.INDEX_MOVIE_DONE:
                return getService().getMovieDown(this, categoryId, beginTime, num, lineType ==
                        LineType.k1dbr ? "1" : "7");
            case Index.INDEX_TREND_RADAR:
                return getService().getTrendRadar(this, categoryId, beginTime, num, lineType ==
                        LineType.k1dbr ? "1" : "7");
            case Index.INDEX_MASTER_ATTACK:
                return getService().getMasterAttack(this, categoryId, beginTime, num, lineType ==
                        LineType.k1dbr ? "1" : "7");
            default:
                throw new IllegalArgumentException("===DataProviderFactory do not support the " +
                        "index: " + indexName);
        }
    }

    @Override
    public DataParse getQuoteDataWithLastest(LineType lineType, FQType fqType) {
        return super.getQuoteDataWithLastest(lineType,fqType);
    }

    /**
     * Empties the static cache shared by all categories, so later getInstance calls build new
     * providers; this does not cancel any instance's timers.
     */
    public void clearProvider(){
        dataProviderCache.clear();
    }

    /**
     * Requests the latest 40 trade details for the category with an empty start time and forwards
     * the whole response to the per-trade listener; a null response, or no listener, is dropped.
     */
    public void queryZubiData(){
        getService().queryTransactiondata(this,categoryId,"0","","40")
                .subscribe(new GBResponseHandler<QuoteInfo<DetailQuote>>() {
                    @Override
                    public void onSuccess(QuoteInfo<DetailQuote> quoteInfo) {
                        if(zubidataProviderListener!=null&&quoteInfo!=null){
                            zubidataProviderListener.onReceiverData(quoteInfo,categoryId);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if(zubidataProviderListener!=null){
                            zubidataProviderListener.onError(e,categoryId);
                        }
                    }
                });
    }
}

/*
 * Shows a quote's charts as either an intraday line chart with a volume chart, or a candlestick
 * chart with a volume chart, switching between them by tab. setStockId binds a
 * ChartQuoteDataProvider and arms needFetch, and the next onNewQuote stores the previous close and
 * starts fetchNormal. fetchNormal either redraws from the provider's cached parse or asks it to
 * load, and the provider answers through onReceiverData. onReceiverData routes to an update method
 * that toggles containers on the UI thread and hands the parse to both adapters of the visible
 * pair. Each chart pair is inflated once from a ViewStub and mirrors highlights into its partner
 * and a long-press detail view, while destroyData and onDestroyView tear the provider and views
 * down.
 */
package com.garviria.gbchart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dx168.gbquote.bean.GGQuote;
import com.dx168.gbquote.bean.Quote;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garviria.gbchart.adapter.AvgChartAdapter;
import com.garviria.gbchart.adapter.AvgVolumeChartAdapter;
import com.garviria.gbchart.adapter.KlineChartAdapter;
import com.garviria.gbchart.adapter.KlineVolumeChartAdapter;
import com.garviria.gbchart.chart.AvgChartView;
import com.garviria.gbchart.chart.AvgVolumeChartView;
import com.garviria.gbchart.chart.KlineChartView;
import com.garviria.gbchart.chart.KlineVolumeChartView;
import com.garviria.gbchart.dataProvide.ChartQuoteDataProvider;
import com.garviria.gbchart.dataProvide.DataProvider;
import com.garviria.gbchart.listener.CoupleChartGestureListener;
import com.garviria.gbchart.listener.LoadingHistoryKlineDataListener;
import com.garviria.gbchart.model.AvgDataParse;
import com.garviria.gbchart.model.AvgFiveDataParse;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.KlineDataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;
import com.garviria.gbchart.model.QueryType;
import com.garviria.gbchart.util.ChartUtil;
import com.garviria.gbchart.view.AvgDetailLongPressView;
import com.garviria.gbchart.view.KlineDetailLongPressView;
import com.garviria.gbchart.view.TabContainer;

import java.util.List;

/**
 * Serves as the provider's data and error callback, the tab bar's click listener and the target of
 * history-load requests from the candlestick gesture listeners.
 */
public class OptChartFragment
        extends Fragment
        implements DataProvider.DataProviderListener, TabContainer.OnItemClickListener, LoadingHistoryKlineDataListener {

    private String TAG = OptChartFragment.class.getSimpleName();

    /**
     * The intraday views stay null until initAvgChartView inflates their stub, and they are nulled
     * again in onDestroyView. Their adapters are created fresh in each onViewCreated.
     */
    private ViewGroup avgChartViewContainer;
    private AvgChartView avgChartView;
    private AvgVolumeChartView avgVolumeView;
    private AvgChartAdapter avgChartAdapter;
    private AvgVolumeChartAdapter avgVolumeAdapter;

    /**
     * The candlestick views follow the same rule: null until initKLineChartView inflates the stub.
     */
    private ViewGroup klineChartViewContainer;
    private KlineChartView klineChartView;
    private KlineChartAdapter klineChartAdapter;
    private KlineVolumeChartView subKlineChartView;
    private KlineVolumeChartAdapter klineVolumeChartAdapter;


    /**
     * Defaults to avg, so the first layout shows the intraday container. Every fetch, callback
     * filter and detail lookup keys off this value.
     */
    private LineType currentLineType =  LineType.avg;
    /**
     * Applied only when ChartUtil.hasFQType accepts the current line type. This class never
     * reassigns it.
     */
    private FQType fqType = FQType.BFQ;
    private TabContainer mTabContainer;
    private FrameLayout mProgressBar;
    /**
     * Null until setStockId and set back to null by destroyData. fetchNormal returns early while
     * it is null.
     */
    private ChartQuoteDataProvider chartQuoteDataProvider;

    private FrameLayout mDCFSContainer;
    private DCFSFragment mDCFSFragment;

    /**
     * Comes from the latest quote. It is passed to the provider and used as the intraday base
     * value, and clearView resets it to 0.
     */
    private float prevClosePxVal;
    private boolean isStock;
    /**
     * Set by setStockId so that the first onNewQuote afterwards, once the previous close is known,
     * triggers exactly one fetchNormal.
     */
    private boolean needFetch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_stock_chart, container,false);
        mTabContainer = inflate.findViewById(R.id.tab);
        mProgressBar = inflate.findViewById(R.id.chart_module_progress_bar);
        // Tab taps arrive in onItemClick, which changes the line type and fetches.
        mTabContainer.setOnItemClickListener(this);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters must exist before initChartView, because the init methods bind them to the
        // freshly inflated charts.
        avgChartAdapter = new AvgChartAdapter();
        avgVolumeAdapter = new AvgVolumeChartAdapter();
        klineChartAdapter = new KlineChartAdapter();
        klineVolumeChartAdapter = new KlineVolumeChartAdapter();
        initChartView();
    }

    //详情View
    AvgDetailLongPressView avg_detail_View;
    KlineDetailLongPressView kline_detail_View;

    private void initDetailView() {
        // A ViewStub can be inflated only once, since inflating replaces it in its parent. The
        // null check stops a second inflate, and onDestroyView nulls these fields so a new view
        // inflates its own stub.
        if (avg_detail_View==null&&kline_detail_View==null){
            View stub_mark = ((ViewStub) getView().findViewById(R.id.stub_mark_view)).inflate();
            avg_detail_View = stub_mark.findViewById(R.id.avg_detail_View);
            kline_detail_View = stub_mark.findViewById(R.id.kline_detail_View);
        }
    }

    /**
     * Inflates the intraday pair on first call, binds the adapters, attaches the child fragment
     * and wires cross-highlighting between the line and volume charts.
     */
    private void initAvgChartView() {
        initDetailView();
        if (avgChartView == null && avgVolumeView == null) {
            View stub_avg = ((ViewStub) getView().findViewById(R.id.stub_avg_view)).inflate();
            avgChartView = stub_avg.findViewById(R.id.chart_avg_view);
            avgChartViewContainer = stub_avg.findViewById(R.id.chart_avg_view_container);
            avgVolumeView = stub_avg.findViewById(R.id.avg_volumn_chart_view);

            // 绑定view adapter
            avgChartView.setChartAdapter(avgChartAdapter);
            avgVolumeView.setChartAdapter(avgVolumeAdapter);
            // Called inside the guard, so the child fragment is attached once per inflated view.
            initDetailFragment();

            // A touch on the volume chart highlights the same data set index on the line chart.
            // Only the touched chart draws a horizontal highlight line.
            avgVolumeView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight highlight) {
                    highlightedValueSelected(avgVolumeView, e, highlight);
                    // Both charts are indexed by the same data set index, so their data set
                    // layouts must match or the casts and lookups fail.
                    LineDataSet lineDataSet = (LineDataSet) avgChartView.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
                    BarDataSet barDataSet = (BarDataSet) avgVolumeView.getBarData().getDataSetByIndex(highlight.getDataSetIndex());
                    lineDataSet.setDrawHorizontalHighlightIndicator(false);//分时图不显示水平高亮线
                    barDataSet.setDrawHorizontalHighlightIndicator(true);//成交量图显示水平高亮线
                    // Passing false makes MPAndroidChart skip the partner's listener, which keeps
                    // the two listeners from triggering each other endlessly.
                    avgChartView.highlightValue(highlight, false);
                }

                @Override
                public void onNothingSelected() {
                    // Ending a selection hides both detail views, brings back the tab bar and
                    // clears the partner's highlight.
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                    avgChartView.highlightValue(null, false);
                }
            });

            // This is the mirror image of the volume listener. A touch on the line chart draws its
            // own horizontal line and highlights the volume chart without a callback.
            avgChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight highlight) {
                    highlightedValueSelected(avgChartView, e, highlight);

                    LineDataSet lineDataSet = (LineDataSet) avgChartView.getLineData().getDataSetByIndex(highlight.getDataSetIndex());
                    BarDataSet barDataSet = (BarDataSet) avgVolumeView.getBarData().getDataSetByIndex(highlight.getDataSetIndex());
                    lineDataSet.setDrawHorizontalHighlightIndicator(true);//分时图显示水平高亮线
                    barDataSet.setDrawHorizontalHighlightIndicator(false);//成交量图不显示水平高亮线

                    avgVolumeView.highlightValue(highlight, false);
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                    avgVolumeView.highlightValue(null, false);
                }
            });

        }
    }

    /**
     * Looks up the child fragment by tag, so a fragment restored by the child manager is reused
     * instead of adding a duplicate.
     */
    private void initDetailFragment() {
        mDCFSContainer = getView().findViewById(R.id.dcfs_container);
        Fragment dcfsFragment = getChildFragmentManager()
                .findFragmentByTag(DCFSFragment.class.getSimpleName());
        if (dcfsFragment == null) {
            mDCFSFragment = new DCFSFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.dcfs_container, mDCFSFragment, DCFSFragment.class.getSimpleName())
                    .commit();
            // Runs the commit immediately, so the new child fragment is attached before this
            // method returns.
            getChildFragmentManager().executePendingTransactions();
        } else {
            mDCFSFragment = (DCFSFragment) dcfsFragment;
            // A restored fragment without a view has nothing to reattach yet. Otherwise its view
            // is added back to the container only when it has no parent, which avoids adding a
            // view twice.
            if (mDCFSFragment.getView() == null) return;
            if (mDCFSFragment.getView().getParent() == null) {
                ((ViewGroup) getView().findViewById(R.id.dcfs_container)).addView(mDCFSFragment.getView());
            }
        }
    }

    /**
     * Inflates the candlestick pair once, binds adapters, couples gestures and wires
     * cross-highlighting the same way as the intraday pair.
     */
    private void initKLineChartView() {
        initDetailView();
        if (klineChartView == null && subKlineChartView == null) {
            View stub_kline = ((ViewStub) getView().findViewById(R.id.stub_kline_view)).inflate();
            klineChartViewContainer = stub_kline.findViewById(R.id.chart_kline_view_container);
            klineChartView = stub_kline.findViewById(R.id.chart_module_kline_chart_view);
            subKlineChartView = stub_kline.findViewById(R.id.chart_sub_kline_chart_view);
            // 绑定view adapter
            klineChartView.setChartAdapter(klineChartAdapter);
            subKlineChartView.setChartAdapter(klineVolumeChartAdapter);
            //联动
            CoupleChartGestureListener topChartListener = new CoupleChartGestureListener(klineChartView, new Chart[]{subKlineChartView});
            CoupleChartGestureListener subChartListener = new CoupleChartGestureListener(subKlineChartView, new Chart[]{klineChartView});

            klineChartView.setOnChartGestureListener(topChartListener);
            subKlineChartView.setOnChartGestureListener(subChartListener);
            topChartListener.setLoadingHistoryKlineDataListener(this);
            subChartListener.setLoadingHistoryKlineDataListener(this);

            subKlineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Mirrors a volume selection onto the candle chart at the same data set index.
                    // Only the volume chart shows the horizontal line.
                    highlightedValueSelected(subKlineChartView, e, h);
                    CandleDataSet candleDataSet = (CandleDataSet) klineChartView.getCandleData().getDataSetByIndex(h.getDataSetIndex());
                    BarDataSet barDataSet = (BarDataSet) subKlineChartView.getBarData().getDataSetByIndex(h.getDataSetIndex());
                    candleDataSet.setDrawHorizontalHighlightIndicator(false);//K线图不显示水平高亮线
                    barDataSet.setDrawHorizontalHighlightIndicator(true);//成交量图显示水平高亮线
                    klineChartView.highlightValue(h, false);
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                    klineChartView.highlightValue(null, false);
                }
            });

            klineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Mirrors a candle selection onto the volume chart, with the horizontal line
                    // only on the candle chart.
                    highlightedValueSelected(klineChartView, e, h);
                    CandleDataSet candleDataSet = (CandleDataSet) klineChartView.getCandleData().getDataSetByIndex(h.getDataSetIndex());
                    BarDataSet barDataSet = (BarDataSet) subKlineChartView.getBarData().getDataSetByIndex(h.getDataSetIndex());
                    candleDataSet.setDrawHorizontalHighlightIndicator(true);//K线图显示水平高亮线
                    barDataSet.setDrawHorizontalHighlightIndicator(false);//成交量图不显示水平高亮线
                    subKlineChartView.highlightValue(h, false);
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                    subKlineChartView.highlightValue(null, false);
                }
            });
        }
    }

    /**
     * Example: tapping a tab whose data the provider already holds redraws at once with a null
     * query type. A type with no cached parse shows the progress bar and issues a NORMAL load, and
     * the result comes back later through onReceiverData.
     */
    protected void fetchNormal() {
        if (chartQuoteDataProvider == null) return;
        // Hands over the previous close before any load or redraw uses it.
        chartQuoteDataProvider.setPrevCloseValue(prevClosePxVal);
        if (chartQuoteDataProvider.getQuoteData(currentLineType, getFqType()) == null) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // Resets any begin time left by loadHistoryKline, so this is a fresh query rather than
            // a continuation.
            chartQuoteDataProvider.setBeginTime("");
            chartQuoteDataProvider.loadData(currentLineType, QueryType.NORMAL, getFqType());
        } else {
            if (ChartUtil.isAvgLineType(currentLineType)) {
                updateAvgChartView(null);
            } else {
                updateKlineChartView(null);
            }
        }
    }

    /**
     * For a line type without adjustment support this always yields BFQ, whatever fqType holds, so
     * cache lookups and loads use one consistent key.
     */
    private FQType getFqType() {
        return ChartUtil.hasFQType(currentLineType) ? fqType : FQType.BFQ;
    }

    /**
     * 数据初始化
     * @param context
     * @param categoryId
     */
    public void setStockId(Context context, String categoryId) {
        destroyData();
        this.chartQuoteDataProvider = ChartQuoteDataProvider.getInstance(categoryId, context);
        this.chartQuoteDataProvider.setDataProviderListener(this);
        needFetch = true;
    }


    /**
     * The previous close and stock flag are stored before the view check, so they are ready when
     * the view later exists.
     */
    public void onNewQuote(Quote quote){
        prevClosePxVal = (float) quote.getPrevClosePxVal();
        isStock = quote.isStock();
        if (getView() == null) return;
        // Quotes reach the child fragment only for stocks that are not suspended, and only while
        // its container is visible, which updateAvgChartView limits to the one-day intraday chart.
        if (mDCFSContainer != null && isStock && mDCFSContainer.getVisibility() == View.VISIBLE && !quote.isSuspension()) {
            mDCFSFragment.onNewQuote((GGQuote) quote);
        }
        if (needFetch){
            needFetch=false;
            fetchNormal();
        }
    }

//  开始的时候初始化 avg Kline 视图
    private void initChartView() {
        initAvgChartView();
        initKLineChartView();
        if (ChartUtil.isAvgLineType(currentLineType)){
            avgChartViewContainer.setVisibility(View.VISIBLE);
            klineChartViewContainer.setVisibility(View.GONE);
        }else {
            avgChartViewContainer.setVisibility(View.GONE);
            klineChartViewContainer.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tab bar and resolves the touched entry against the latest parse, then fills the
     * matching detail view.
     */
    public void highlightedValueSelected(Chart chart, Entry e, Highlight h) {

        mTabContainer.setVisibility(View.GONE);

        DataParse dataParse = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        // Both intraday types use the intraday detail view. Every other line type goes to the
        // candlestick detail view.
        if (currentLineType == LineType.avg || currentLineType == LineType.avg5d) {
            avg_detail_View.setVisibility(View.VISIBLE);
            kline_detail_View.setVisibility(View.GONE);

            IDataSet dataSet;
            // The data set is read from whichever chart was touched: lines for the price chart and
            // bars for the volume chart.
            if(chart instanceof AvgChartView){
                dataSet = ((CombinedChart) chart).getData().getLineData().getDataSetByIndex(h.getDataSetIndex());
            }else{
                dataSet = ((CombinedChart) chart).getData().getBarData().getDataSetByIndex(h.getDataSetIndex());
            }

            MinQuote minQuote = null;
            float baseValue = 0;

            if (currentLineType == LineType.avg) {
                AvgDataParse avgDataParse = (AvgDataParse) dataParse;
                // The entry's position in the touched data set indexes getDatas, so adapters must
                // keep one entry per MinQuote in the same order.
                minQuote = avgDataParse.getDatas().get(dataSet.getEntryIndex(e));
                baseValue = avgDataParse.getBaseValue();
            } else if (currentLineType == LineType.avg5d) {
                AvgFiveDataParse avg5dDataParse = (AvgFiveDataParse) dataParse;
                minQuote = avg5dDataParse.getDatas().get(dataSet.getEntryIndex(e));
                baseValue = avg5dDataParse.getBaseValue();
            }

            float closePx = minQuote.getClosePx();
            long quoteTime = minQuote.getTime();
            float percent = minQuote.getPercent();
            // Volume is divided by 100 before it reaches the detail view.
            float volume = minQuote.getVolume()/100L;
            avg_detail_View.setdata(quoteTime, closePx, percent, volume, baseValue);

        } else {
            avg_detail_View.setVisibility(View.GONE);
            kline_detail_View.setVisibility(View.VISIBLE);

            IDataSet dataSet;
            if (chart instanceof KlineChartView){
                dataSet = ((CombinedChart) chart).getData().getCandleData().getDataSetByIndex(h.getDataSetIndex());
            }else{
                dataSet = ((CombinedChart) chart).getData().getBarData().getDataSetByIndex(h.getDataSetIndex());
            }
            kline_detail_View.setData((KlineDataParse) dataParse, dataSet, e);
        }
    }

    @Override
    public void onItemClick(TabContainer tabContainer, LineType lineType) {
        // The visible container is switched later, when fetchNormal's redraw or the loaded data
        // runs an update method.
        currentLineType = lineType;
        fetchNormal();
    }



    @Override
    public void onReceiverData(List<MinQuote> datas, final String categoryId, final LineType lineType, QueryType queryType, FQType fqType) {
        // Drops results for a line type that is no longer selected. For example, an intraday
        // response that arrives after the user switched to the candlestick tab is ignored.
        if (lineType != currentLineType) {
            return;
        }
        // 加载下一页但是没有新数据
        if (queryType==QueryType.HISTORY&&datas.size()==0){
            // An empty HISTORY page leaves the chart as it is. It hides the progress bar and shows
            // a short "no more data" toast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "没有更多数据了。", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The query type is passed through, so adapters can tell a history page from a normal
        // load.
        if (ChartUtil.isAvgLineType(currentLineType)){
            updateAvgChartView(queryType);
        }else {
            updateKlineChartView(queryType);
        }
    }

    /**
     * View visibility is posted to the UI thread, while the parse is prepared and handed to
     * adapters on the calling thread. The query type is null when redrawing cached data.
     */
    protected void updateAvgChartView(QueryType queryType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avgChartViewContainer.setVisibility(View.VISIBLE);
                if (klineChartViewContainer!=null){
                    klineChartViewContainer.setVisibility(View.GONE);
                }
                mProgressBar.setVisibility(View.GONE);
                if (mDCFSContainer != null) {
                    // The child fragment container shows only for stocks on the one-day intraday
                    // chart, never on avg5d.
                    mDCFSContainer.setVisibility(currentLineType != LineType.avg5d
                            && isStock ? View.VISIBLE : View.GONE);
                }
            }
        });
        AvgDataParse quoteData =  ((AvgDataParse) chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType()));
        if (quoteData == null) return;
        // The base value is set first, then fixVolmaxAndPermaxmin runs, and only then do both
        // adapters receive the prepared parse.
        quoteData.setBaseValue(prevClosePxVal);
        quoteData.fixVolmaxAndPermaxmin();
        avgChartAdapter.setData(quoteData, currentLineType,queryType);
        avgVolumeAdapter.setData(quoteData, currentLineType, queryType);
    }

    /**
     * Same pattern as updateAvgChartView. The child fragment container is always hidden while
     * candlesticks show.
     */
    protected void updateKlineChartView(QueryType queryType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                if (avgChartViewContainer!=null){
                    avgChartViewContainer.setVisibility(View.GONE);
                }
                klineChartViewContainer.setVisibility(View.VISIBLE);
                if (mDCFSContainer != null) {
                    mDCFSContainer.setVisibility(View.GONE);
                }
            }
        });
        DataParse quoteData = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        if (quoteData == null) return;
        klineChartAdapter.setData(quoteData, currentLineType,queryType);
        klineVolumeChartAdapter.setData(quoteData, currentLineType,queryType);
    }

    @Override
    public void onError(Throwable e, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        e.printStackTrace();
        Log.e(TAG, "onError: categoryId" +categoryId+ "lineType" +lineType+ "queryType" +queryType+ "fqType" +fqType );
        // The progress shown for the load goes away again; the chart keeps what it had.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden on the UI thread because the error callback posts its view change through
                // runOnUiThread, like the update methods.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void clearData(LineType lineType, FQType fqType) {

    }

    @Override
    public void loadHistoryKline() {
        mProgressBar.setVisibility(View.VISIBLE);
        DataParse quoteDataWithLastest =chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        chartQuoteDataProvider.setBeginTime(String.valueOf(quoteDataWithLastest.getDatas().get(0).getTime()));
        chartQuoteDataProvider.loadData(currentLineType, QueryType.HISTORY, getFqType());
    }

    /**
     * The tab bar gets both flags, but the candle adapter gets their AND. For example, is4Color
     * true with supportInnerOuter false gives the adapter false.
     */
    public void set4ColorState(boolean is4Color, boolean supportInnerOuter) {
        mTabContainer.set4ColorState(is4Color, supportInnerOuter);
        klineChartAdapter.setIs4Color(is4Color&&supportInnerOuter);
        // Redraws the candles only when the current type passes isDkChart. Other types pick up the
        // flag on their next setData.
        if (ChartUtil.isDkChart(currentLineType)){
            klineChartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyData();
        MoveViewJob.recyclePool();
        unregisterAdapterDataObserver();
        // The next view inflates its own stubs, so the one-time guards must not see these views.
        avg_detail_View = null;
        kline_detail_View = null;
        avgChartView = null;
        avgVolumeView = null;
        klineChartView = null;
        subKlineChartView = null;
    }

    /**
     * Each chart is unregistered from its own adapter. The null checks skip views that were never
     * inflated or were already released.
     */
    public void unregisterAdapterDataObserver() {
        if (avgChartView!=null){
            avgChartView.unregisterAdapterDataObserver(avgChartAdapter);
        }
        if (avgVolumeView!=null){
            avgVolumeView.unregisterAdapterDataObserver(avgVolumeAdapter);
        }
        if (klineChartView!=null){
            klineChartView.unregisterAdapterDataObserver(klineChartAdapter);
        }
        if (subKlineChartView!=null){
            subKlineChartView.unregisterAdapterDataObserver(klineVolumeChartAdapter);
        }
    }

    /**
     * 清除图形数据
     */
    public void clearView() {
        if (avgChartView!=null){
            avgChartView.clear();
        }
        if (avgVolumeView!=null){
            avgVolumeView.clear();
        }
        if (klineChartView!=null){
            klineChartView.clear();
        }
        if (subKlineChartView!=null){
            subKlineChartView.clear();
        }
        prevClosePxVal = 0;
    }

    /**
     * 销毁数据
     */
    public void destroyData() {
        clearView();
        if (chartQuoteDataProvider!=null){
            chartQuoteDataProvider.setBeginTime("");
            chartQuoteDataProvider.stopAllSchedule();
            chartQuoteDataProvider.clearQuoteDatas();
            chartQuoteDataProvider.clearProvider();
            chartQuoteDataProvider.setDataProviderListener(null);
            chartQuoteDataProvider = null;
        }
    }
}

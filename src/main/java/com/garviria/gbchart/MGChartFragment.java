/*
 * Shows a quote chart in two modes: an intraday line chart with volume bars for the avg and avg5d
 * line types, and a candle chart with a sub-chart for indexes for the K-line types. Both chart
 * sets are inflated once from ViewStubs when the view is created, and only one container is
 * visible at a time. setStockId binds a per-category ChartQuoteDataProvider, and the next
 * onNewQuote triggers fetchNormal. Provider callbacks (onReceiverData, onReceiveIndexData,
 * onError) feed the adapters, while tab clicks, index switches and drags to the chart's start
 * drive the next load. In each chart pair, a selection is mirrored to the other chart and shown in
 * a detail view that takes the tab bar's place.
 */
package com.garviria.gbchart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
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
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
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
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.index.IndexFactory;
import com.garviria.gbchart.listener.CoupleChartGestureListener;
import com.garviria.gbchart.listener.LoadingHistoryKlineDataListener;
import com.garviria.gbchart.model.AvgDataParse;
import com.garviria.gbchart.model.AvgFiveDataParse;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.KlineDataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;
import com.garviria.gbchart.model.QueryType;
import com.garviria.gbchart.util.ChartUtil;
import com.garviria.gbchart.view.AvgDetailLongPressView;
import com.garviria.gbchart.view.IndexSwitchHelper;
import com.garviria.gbchart.view.KlineDetailLongPressView;
import com.garviria.gbchart.view.TabContainer;
import com.garviria.gbchart.view.TabLayoutView;

import java.util.ArrayList;
import java.util.List;

public class MGChartFragment extends Fragment implements DataProvider.IndexDataProviderListener,
        TabContainer.OnItemClickListener, LoadingHistoryKlineDataListener, TabLayoutView.OnIndexSwitchedListener {
    private static final String TAG = "OptChartFragment";

    /**
     * Set by setStockId and released by destroyData. fetchNormal returns early while it is null.
     */
    private ChartQuoteDataProvider chartQuoteDataProvider;

    /**
     * Looked up in initDetailFragment. updateAvgChartView shows it only for the avg line type on
     * stocks, and updateKlineChartView always hides it.
     */
    private FrameLayout mDCFSContainer;
    /**
     * Receives each new quote from onNewQuote while its container is visible.
     */
    private DCFSFragment mDCFSFragment;

    /**
     * Created in onViewCreated and bound to their chart views in initAvgChartView and
     * initKLineChartView.
     */
    private AvgChartAdapter avgChartAdapter;
    private AvgVolumeChartAdapter avgVolumeAdapter;
    private KlineChartAdapter klineChartAdapter;
    private KlineVolumeChartAdapter klineVolumeChartAdapter;

    /**
     * Picks both the cache entry read from the provider and which chart set is updated. Starting
     * at avg makes initChartView show the intraday container first.
     */
    private LineType currentLineType = LineType.avg;
    /**
     * Read only through getFqType, which falls back to BFQ for line types without an adjustment
     * choice.
     */
    private FQType fqType = FQType.BFQ;

    private String categoryId;
    private boolean isStock;
    /**
     * Taken from every quote, pushed to the provider in fetchNormal, and used as the intraday base
     * value. clearView resets it to 0.
     */
    private float prevClosePxVal;

    private AvgChartView avgChartView;
    private ViewGroup avgChartViewContainer;

    private KlineChartView klineChartView;
    private KlineVolumeChartView subKlineChartView;
    private ViewGroup klineChartViewContainer;

    protected IndexSwitchHelper indexSwitchHelper;
    protected TabContainer mTabContainer;
    private FrameLayout mProgressBar;
    private AvgVolumeChartView avgVolumeView;

    /**
     * Raised by setStockId and cleared by onNewQuote once it starts the first fetch for the new
     * stock.
     */
    private boolean needFetch;

    /**
     * While true, the first fetch is held back. onReceiverData turns SG on once for the day and
     * week K-line types, then clears it.
     */
    public boolean isNeedShowSg;
    /**
     * Mirrors the last accepted setSGState argument. It decides whether history results request SG
     * data and whether a K-line result is drawn at once.
     */
    private boolean isNeedSGData;

    /**
     * With the volume index, no index data is requested. Any other name makes fetchNormal,
     * onIndexSwitched and loadHistoryKline request index lines.
     */
    private String currentIndexName = Index.INDEX_VOLUME;

    AvgDetailLongPressView avg_detail_View;
    KlineDetailLongPressView kline_detail_View;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the root itself, so the view is inflated without attaching
        // it to the container.
        View rootView = inflater.inflate(R.layout.fragment_stock_more_index_chart, container, false);

        mTabContainer = rootView.findViewById(R.id.tab);
        mProgressBar = rootView.findViewById(R.id.chart_module_progress_bar);

        // Tab clicks arrive at onItemClick, which switches the line type and refetches.
        mTabContainer.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These must exist before initChartView, because the chart views are given the adapters
        // during stub inflation.
        avgChartAdapter = new AvgChartAdapter();
        avgVolumeAdapter = new AvgVolumeChartAdapter();
        klineChartAdapter = new KlineChartAdapter();
        klineVolumeChartAdapter = new KlineVolumeChartAdapter();

        initChartView();
    }

    /**
     * indexSwitchHelper is assigned only in initKLineChartView, so this works only after
     * onViewCreated has run.
     */
    public void setIndexInfo(List<String> list) {
        indexSwitchHelper.setIndexNames(list);
    }

    /**
     * 设置副图指标应用数据
     */
    public void setIndexApply(ArrayMap<String, ArrayList<String>> applyMap){
        klineVolumeChartAdapter.setApplyMap(applyMap);
    }

    /**
     * A ViewStub can be inflated only once. The null check on both detail views keeps the second
     * chart set from inflating it again, and onDestroyView clears them so the next view inflates
     * its own.
     */
    private void initDetailView() {
        if (this.avg_detail_View == null && this.kline_detail_View == null) {
            View v = ((ViewStub) this.getView().findViewById(R.id.stub_mark_view)).inflate();
            this.avg_detail_View = v.findViewById(R.id.avg_detail_View);
            this.kline_detail_View = v.findViewById(R.id.kline_detail_View);
        }
    }

    /**
     * Inflates the intraday stub once, binds the adapters, attaches the DCFS child fragment, and
     * couples selection between the line chart and the volume chart. Each listener mirrors its
     * highlight to the other chart, using the same data set index in both.
     */
    private void initAvgChartView() {
        initDetailView();
        if (avgChartView == null && avgVolumeView == null) {
            View avgView = ((ViewStub) getView().findViewById(R.id.stub_avg_view)).inflate();
            avgChartView = avgView.findViewById(R.id.chart_avg_view);
            avgChartViewContainer = avgView.findViewById(R.id.chart_avg_view_container);

            avgVolumeView = avgView.findViewById(R.id.avg_volumn_chart_view);
            avgChartView.setChartAdapter(avgChartAdapter);
            avgVolumeView.setChartAdapter(avgVolumeAdapter);

            initDetailFragment();

            avgVolumeView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Fills the detail view and hides the tab bar before the highlight is
                    // mirrored.
                    highlightedValueSelected(avgVolumeView, e, h);

                    LineDataSet set = (LineDataSet) avgChartView.getLineData().getDataSetByIndex(h.getDataSetIndex());
                    BarDataSet barSet = (BarDataSet) avgVolumeView.getBarData().getDataSetByIndex(h.getDataSetIndex());
                    // Only the chart that was touched draws the horizontal highlight line. Here
                    // that is the volume chart, so the price chart's line is turned off.
                    set.setDrawHorizontalHighlightIndicator(false);
                    barSet.setDrawHorizontalHighlightIndicator(true);

                    // Passing false keeps the price chart's own listener from firing, so the two
                    // listeners do not call each other back.
                    avgChartView.highlightValue(h, false);

                }

                @Override
                public void onNothingSelected() {
                    // Both detail views are hidden and the tab bar comes back. Clearing the
                    // partner's highlight ends the selection on both charts.
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                    avgChartView.highlightValue(null, false);

                }
            });
            avgChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    highlightedValueSelected(avgChartView, e, h);

                    LineDataSet set = (LineDataSet) avgChartView.getLineData().getDataSetByIndex(h.getDataSetIndex());
                    BarDataSet barSet = (BarDataSet) avgVolumeView.getBarData().getDataSetByIndex(h.getDataSetIndex());
                    // The reverse of the volume listener: the price chart draws the horizontal
                    // line and the bars do not.
                    set.setDrawHorizontalHighlightIndicator(true);
                    barSet.setDrawHorizontalHighlightIndicator(false);

                    avgVolumeView.highlightValue(h, false);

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
     * Reuses a DCFSFragment already held by the child fragment manager under its class-name tag,
     * for example one restored after recreation. A new fragment is added only when none is found.
     */
    private void initDetailFragment () {
        mDCFSContainer = getView().findViewById(R.id.dcfs_container);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(DCFSFragment.class.getSimpleName());

        if (fragment == null) {
            mDCFSFragment = new DCFSFragment();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dcfs_container,
                            mDCFSFragment, DCFSFragment.class.getSimpleName())
                    .commit();
            // Runs the commit now, so the child fragment is attached before this method returns
            // rather than later on the main loop.
            getChildFragmentManager().executePendingTransactions();
        } else {
            mDCFSFragment = (DCFSFragment) fragment;

            // An existing fragment without a view has nothing to attach yet. mDCFSFragment is
            // still set for onNewQuote.
            if (mDCFSFragment.getView() == null) {
                return;
            }
            // A view with no parent was left detached from the old container, so it is added to
            // the new one.
            if (mDCFSFragment.getView().getParent() == null) {
                ((ViewGroup) getView().findViewById(R.id.dcfs_container)).addView(mDCFSFragment.getView());
            }
        }
    }

    /**
     * Inflates the K-line stub once and binds the candle chart and sub-chart to their adapters. It
     * pairs their gestures and selections, and routes index switches and history requests back to
     * this fragment.
     */
    private void initKLineChartView() {
        initDetailView();

        if (klineChartView == null && subKlineChartView == null) {
            View klineStubView = ((ViewStub) getView().findViewById(R.id.stub_kline_view)).inflate();
            klineChartViewContainer = klineStubView.findViewById(R.id.chart_kline_view_container);
            klineChartView = klineStubView.findViewById(R.id.chart_module_kline_chart_view);
            subKlineChartView = klineStubView.findViewById(R.id.chart_sub_kline_chart_view);
            indexSwitchHelper = klineStubView.findViewById(R.id.chart_switch);
            indexSwitchHelper.setOnIndexSwitchListner(this);

            klineChartView.setChartAdapter(klineChartAdapter);
            subKlineChartView.setChartAdapter(klineVolumeChartAdapter);

            // Each gesture listener gets its own chart plus the other one, so a pan or zoom on
            // either chart is mirrored to its partner.
            CoupleChartGestureListener mainChartGestureListener = new CoupleChartGestureListener(klineChartView, new Chart[]{subKlineChartView});
            CoupleChartGestureListener subChartGestureListener = new CoupleChartGestureListener(subKlineChartView, new Chart[]{klineChartView});
            klineChartView.setOnChartGestureListener(mainChartGestureListener);
            subKlineChartView.setOnChartGestureListener(subChartGestureListener);

            // Either chart reaching its start can call loadHistoryKline.
            mainChartGestureListener.setLoadingHistoryKlineDataListener(this);
            subChartGestureListener.setLoadingHistoryKlineDataListener(this);

            subKlineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    highlightedValueSelected(subKlineChartView, e, h);

                    CandleDataSet set = (CandleDataSet) klineChartView.getCandleData().getDataSetByIndex(h.getDataSetIndex());
                    // The sub-chart's data set is read through the shared base type, because its
                    // data may come from an index rather than plain bars.
                    BarLineScatterCandleBubbleDataSet barSet = (BarLineScatterCandleBubbleDataSet) subKlineChartView.getData().getDataSetByIndex(h.getDataSetIndex());
                    set.setDrawHorizontalHighlightIndicator(false);
                    barSet.setDrawHorizontalHighlightIndicator(true);

                    // false keeps the candle chart's listener silent, so the mirrored highlight
                    // does not echo back.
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
                    highlightedValueSelected(klineChartView, e, h);

                    CandleDataSet set = (CandleDataSet) klineChartView.getCandleData().getDataSetByIndex(h.getDataSetIndex());
                    BarLineScatterCandleBubbleDataSet barSet = (BarLineScatterCandleBubbleDataSet) subKlineChartView.getData().getDataSetByIndex(h.getDataSetIndex());
                    set.setDrawHorizontalHighlightIndicator(true);
                    barSet.setDrawHorizontalHighlightIndicator(false);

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
     * Shows the current line type from the cache when it holds data, and otherwise asks the
     * provider to load it; results arrive in onReceiverData. The sub-chart index is then either
     * reused or reloaded.
     */
    protected void fetchNormal(){


        if (chartQuoteDataProvider == null) {
            return;
        }
        // The previous close must be set on the provider before any load uses it.
        chartQuoteDataProvider.setPrevCloseValue(prevClosePxVal);

        if (chartQuoteDataProvider.getQuoteData(currentLineType, getFqType()) == null) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // Clears any begin time left by loadHistoryKline, so a normal load is not anchored to
            // the oldest candle.
            chartQuoteDataProvider.setBeginTime("");
            chartQuoteDataProvider.loadData(currentLineType, QueryType.NORMAL, getFqType());
        } else {
            if (ChartUtil.isAvgLineType(currentLineType)) {
                // null query type: nothing was loaded, and the chart is redrawn from the cache.
                updateAvgChartView(null);
            } else {
                updateKlineChartView(null);
            }
        }


        // Cached index lines are reused only when their count equals the quote count. For example,
        // 240 candles with 200 index points triggers a reload.
        if (!currentIndexName.equals(Index.INDEX_VOLUME)) {
            List<IndexQuote> quotes = IndexFactory.getIndexLine(categoryId, currentIndexName).getData(categoryId, currentLineType, currentIndexName);
            //指标数据不为空且与当前行情数据大小一致时不再从接口请求
            if (!IndexFactory.isValidIndexLine(categoryId, currentIndexName) || quotes == null || quotes.size() != chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType()).getDatas().size()) {
                chartQuoteDataProvider.setBeginTime("");
                chartQuoteDataProvider.loadIndexData(currentLineType, QueryType.NORMAL, currentIndexName, getFqType());
            } else {
                klineVolumeChartAdapter.notifyDataSetChanged();
            }
        } else {
            klineVolumeChartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps cache lookups consistent. For a line type where ChartUtil.hasFQType is false, the key
     * is BFQ whatever fqType holds.
     */
    private FQType getFqType() {
        return ChartUtil.hasFQType(currentLineType) ? fqType : FQType.BFQ;
    }

    /**
     * destroyData runs first, so the previous stock's provider stops its schedules, drops its data
     * and loses this listener. No load starts here: the fetch waits for the next quote through
     * needFetch.
     */
    public void setStockId(Context context, final String categoryId) {
        destroyData();

        chartQuoteDataProvider = ChartQuoteDataProvider.getInstance(categoryId, context);
        chartQuoteDataProvider.setDataProviderListener(this);

        needFetch = true;
        this.categoryId = categoryId;
    }

    public void onNewQuote(Quote quote) {
        // Stored before the view check, so the values are ready even if quotes arrive before the
        // view exists.
        prevClosePxVal = (float) quote.getPrevClosePxVal();
        isStock = quote.isStock();

        if (getView() == null) {
            return;
        }

        // The DCFS panel gets quotes only while shown for a stock, and not during suspension. The
        // cast assumes stock quotes are GGQuote instances.
        if (mDCFSContainer != null
                && isStock && mDCFSContainer.getVisibility() == View.VISIBLE) {
            if (!quote.isSuspension()) {
                mDCFSFragment.onNewQuote((GGQuote) quote);
            }
        }

        // The first quote after setStockId triggers one fetch. While isNeedShowSg is true the
        // fetch is held back and needFetch stays set.
        if (needFetch) {
            if (!isNeedShowSg) {
                needFetch = false;
                isNeedShowSg = false;
                fetchNormal();
            }
        }
    }

    /**
     * Both stubs are inflated up front, and the container matching currentLineType is shown. The
     * progress overlay stays until updateAvgChartView or updateKlineChartView hides it.
     */
    private void initChartView() {
        initAvgChartView();
        initKLineChartView();

        if (ChartUtil.isAvgLineType(currentLineType)) { // 按分时方式显示
            avgChartViewContainer.setVisibility(View.VISIBLE);
            klineChartViewContainer.setVisibility(View.GONE);
        } else { // 按K线方式显示
            avgChartViewContainer.setVisibility(View.GONE);
            klineChartViewContainer.setVisibility(View.VISIBLE);
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tab bar and fills the matching detail view for the selected entry. Intraday types
     * look up the MinQuote at the entry's index within its data set, so entry positions must match
     * the order of getDatas().
     */
    public void highlightedValueSelected(Chart chart, Entry e, Highlight h) {
        mTabContainer.setVisibility(View.GONE);
        DataParse dataParse = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());

        if (this.currentLineType == LineType.avg || currentLineType == LineType.avg5d) {

                this.avg_detail_View.setVisibility(View.VISIBLE);
                this.kline_detail_View.setVisibility(View.GONE);
                CombinedChart lineChart;
                IDataSet iLineDataSet = null;
                float prevcloseValue = 0;
                // The line chart reads its line data. Any other chart here is the volume chart,
                // whose entry comes from its bar data.
                if (chart instanceof AvgChartView) {
                    lineChart = (CombinedChart) chart;
                    iLineDataSet = lineChart.getLineData().getDataSetByIndex(h.getDataSetIndex());
                } else {
                    lineChart = (CombinedChart) chart;
                    iLineDataSet = lineChart.getBarData().getDataSetByIndex(h.getDataSetIndex());
                }


                float newClosePrice = 0, avgVolume = 0, percent = 0;
                long time = 0;
                if (this.currentLineType == LineType.avg) {
                    AvgDataParse avgDataParse = (AvgDataParse) dataParse;
                    MinQuote quoteData = avgDataParse.getDatas().get(iLineDataSet.getEntryIndex(e));
                    newClosePrice = quoteData.getClosePx();
                    percent = quoteData.getPercent();
                    // Volume is divided by 100 before it is shown in the detail view.
                    avgVolume = quoteData.getVolume() / 100;
                    time = quoteData.getTime();
                    // The base value was set to prevClosePxVal in updateAvgChartView. The detail
                    // view gets it alongside the price.
                    prevcloseValue = avgDataParse.getBaseValue();
                } else if (this.currentLineType == LineType.avg5d) {
                    AvgFiveDataParse avg5dDataParse = (AvgFiveDataParse) dataParse;
                    MinQuote quoteData = avg5dDataParse.getDatas().get(iLineDataSet.getEntryIndex(e));
                    newClosePrice = quoteData.getClosePx();
                    percent = quoteData.getPercent();
                    avgVolume = quoteData.getVolume() / 100;
                    time = quoteData.getTime();
                    prevcloseValue = avg5dDataParse.getBaseValue();
                }
                this.avg_detail_View.setdata(time, newClosePrice, percent, avgVolume, prevcloseValue);


        } else {
            this.avg_detail_View.setVisibility(View.GONE);
            this.kline_detail_View.setVisibility(View.VISIBLE);
            BarLineScatterCandleBubbleDataSet set;
            // The candle chart's data set is taken from its candle data. For the sub-chart, the
            // chart's generic data is used.
            if (chart instanceof KlineChartView) {
                KlineChartView c = (KlineChartView) chart;
                set = ((BarLineScatterCandleBubbleDataSet) c.getCandleData().getDataSetByIndex(h.getDataSetIndex()));
            } else {
                set = ((BarLineScatterCandleBubbleDataSet) chart.getData().getDataSetByIndex(h.getDataSetIndex()));
            }
            this.kline_detail_View.setData((KlineDataParse) dataParse, set, e);


        }
    }

    @Override
    public void onItemClick(TabContainer container, final LineType lineType) {
        // Only the type changes here. The container switch happens when updateAvgChartView or
        // updateKlineChartView runs.
        currentLineType = lineType;
        fetchNormal();
    }

    @Override
    public void onReceiverData(List<MinQuote> data, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        // Drops results for a line type the user has already left, for example a load that
        // finished after a tab switch.
        if (lineType != currentLineType) return;

        if (lineType != LineType.k1dbr && lineType != LineType.k1wbr) {

            // For line types other than the day and week K-lines, a null result turns SG off.
            if (data == null) {
                setSGState(false);
            }

        }

        // An empty history page hides the progress, tells the user there is no more data, and
        // leaves the chart unchanged.
        if (queryType == QueryType.HISTORY && data.size() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "没有更多数据了。", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // For the day and week K-lines, an HFQ callback carries SG data, which is merged into the
        // cached K-line data. Other results are quotes that may turn on a pending SG request, or
        // ask for SG data matching the new candle count.
        if (lineType == LineType.k1dbr || lineType == LineType.k1wbr) {
            KlineDataParse klineDataParse = (KlineDataParse) chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
            if (fqType == FQType.HFQ) {
                klineDataParse.addSGData(data);
            } else {
                if (isNeedShowSg) {
                    setSGState(true);
                    isNeedShowSg = false;
                }

                if (isNeedSGData && (queryType == QueryType.HISTORY)) {
                    // The SG request covers as many points as the cache now holds candles, so both
                    // series keep the same length after a history page.
                    chartQuoteDataProvider.loadSGData(currentLineType, QueryType.HISTORY, klineDataParse.getDatas().size());
                }
            }
        }

        // Intraday types always redraw. A K-line result redraws unless SG is on and a non-HFQ
        // history page arrives. For example, with SG on, a BFQ history result waits, and the HFQ
        // SG result that follows triggers the redraw.
        if (ChartUtil.isAvgLineType(currentLineType)) {
            updateAvgChartView(queryType);
        } else if (!isNeedSGData || queryType == QueryType.NORMAL || ((!isNeedSGData || fqType == FQType.HFQ) && queryType == QueryType.HISTORY)) {
            updateKlineChartView(queryType);
        }
    }

    /**
     * Visibility changes are posted to the UI thread. The data is bound on the calling thread, and
     * a null cache entry skips only the binding.
     */
    protected void updateAvgChartView(final QueryType queryType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avgChartViewContainer.setVisibility(View.VISIBLE);
                if (klineChartViewContainer != null) {
                    klineChartViewContainer.setVisibility(View.GONE);
                }
                mProgressBar.setVisibility(View.GONE);

                if (mDCFSContainer != null) {
                    // The DCFS panel is shown only for the single-day intraday chart of a stock.
                    mDCFSContainer.setVisibility((currentLineType == LineType.avg5d || !isStock) ? View.GONE : View.VISIBLE);
                }
            }
        });

        AvgDataParse dataParse = (AvgDataParse) chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        if (dataParse == null) {
            return;
        }

        // The intraday cache is rebased on the latest previous close, and its volume and percent
        // ranges are fixed up before both adapters read it.
        dataParse.setBaseValue(prevClosePxVal);
        dataParse.fixVolmaxAndPermaxmin();

        avgChartAdapter.setData(dataParse, currentLineType, queryType);
        avgVolumeAdapter.setData(dataParse, currentLineType, queryType);
    }

    /**
     * Same split as updateAvgChartView: the visibility switch is posted to the UI thread, and the
     * cached data, when present, goes to both K-line adapters.
     */
    protected void updateKlineChartView(final QueryType queryType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                if (avgChartViewContainer != null) {
                    avgChartViewContainer.setVisibility(View.GONE);
                }
                klineChartViewContainer.setVisibility(View.VISIBLE);

                if (mDCFSContainer != null) {
                    mDCFSContainer.setVisibility(View.GONE);
                }
            }
        });

        DataParse dataParse = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        if (dataParse == null) {
            return;
        }
        klineChartAdapter.setData(dataParse, currentLineType, queryType);
        klineVolumeChartAdapter.setData(dataParse, currentLineType, queryType);
    }

    @Override
    public void onError(Throwable e, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        e.printStackTrace();
        Log.e(TAG, "onError: categoryId" + categoryId + "lineType" + lineType
                + "queryType" + queryType + "fqType" + fqType);
        // The progress shown for the load goes away again; the chart keeps what it had.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the page before the oldest cached candle, using its time as the begin time. Index
     * lines for a non-volume index are requested for the same history page. Both results come back
     * through the provider callbacks.
     */
    @Override
    public void loadHistoryKline() {
        mProgressBar.setVisibility(View.VISIBLE);

        DataParse dataParse = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());
        chartQuoteDataProvider.setBeginTime(String.valueOf(dataParse.getDatas().get(0).getTime()));
        chartQuoteDataProvider.loadData(currentLineType, QueryType.HISTORY, getFqType());

        if (!currentIndexName.equals(Index.INDEX_VOLUME)) {
            chartQuoteDataProvider.loadIndexData(currentLineType, QueryType.HISTORY, currentIndexName, getFqType());
        }
    }

    /**
     * Four-color candles are used only when both flags are true, and they turn SG drawing off;
     * setSGState does the reverse. The redraw happens only for line types where
     * ChartUtil.isDkChart holds.
     */
    public void set4ColorState(boolean isShown, boolean isCanShow) {
        mTabContainer.set4ColorState(isShown, isCanShow);
        klineChartAdapter.setIs4Color(isShown && isCanShow);

        if (isShown && isCanShow) {
            klineChartAdapter.setIsDrawSG(false);

        }

        if (ChartUtil.isDkChart(currentLineType)) {
            klineChartAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Refused with a message for k1Mbr and minute line types, leaving isNeedSGData unchanged.
     * Turning SG on requests SG data and waits for onReceiverData to redraw. Turning it off
     * redraws at once.
     */
    public void setSGState(boolean isShown) {
        if (currentLineType == LineType.k1Mbr || ChartUtil.isMinuteLineType(currentLineType)) {
            Toast.makeText(getActivity(), "攻守操盘线仅适用于日K和周K\n请切换到相应周期", Toast.LENGTH_SHORT).show();
            return;
        }

        isNeedSGData = isShown;

        if (isShown) {
            DataParse dataParse = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType());

            if (dataParse == null || dataParse.getDatas() == null || dataParse.getDatas().isEmpty()) {
                // With no cached candles, a fixed 300 points are requested. Otherwise the count
                // matches the cached candles.
                chartQuoteDataProvider.loadSGData(currentLineType, QueryType.NORMAL, 300);
            } else {
                chartQuoteDataProvider.loadSGData(currentLineType, QueryType.NORMAL, dataParse.getDatas().size());
            }

            klineChartAdapter.setIsDrawSG(true);
            klineChartAdapter.setIs4Color(false);
        } else {
            klineChartAdapter.setIsDrawSG(false);
            klineChartAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void clearData(LineType lineType, FQType fqType) {

    }

    /**
     * Adapters are unregistered before the view references are cleared, since unregistering needs
     * the views. MoveViewJob.recyclePool releases the chart library's pooled move jobs.
     */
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
     * Each view is checked for null, because a chart set may never have been inflated or may
     * already be released.
     */
    public void unregisterAdapterDataObserver() {
        if (avgChartView != null) {
            avgChartView.unregisterAdapterDataObserver(avgChartAdapter);
        }
        if (avgVolumeView != null) {
            avgVolumeView.unregisterAdapterDataObserver(avgVolumeAdapter);
        }
        if (klineChartView != null) {
            klineChartView.unregisterAdapterDataObserver(klineChartAdapter);
        }
        if (subKlineChartView != null) {
            subKlineChartView.unregisterAdapterDataObserver(klineVolumeChartAdapter);
        }
    }

    /**
     * Empties every inflated chart. Resetting the previous close keeps the next stock from using
     * the old base value.
     */
    public void clearView() {
        if (avgChartView != null) {
            this.avgChartView.clear();
        }
        if (avgVolumeView != null) {
            this.avgVolumeView.clear();
        }
        if (klineChartView != null) {
            this.klineChartView.clear();
        }
        if (subKlineChartView != null) {
            this.subKlineChartView.clear();
        }
        prevClosePxVal = 0;
    }

    /**
     * Called both when the stock changes and when the view is destroyed. Removing the listener
     * before dropping the provider keeps late callbacks from reaching this fragment. IndexFactory
     * is cleared even when no provider was bound.
     */
    public void destroyData() {
        clearView();

        if (chartQuoteDataProvider != null) {
            chartQuoteDataProvider.setBeginTime("");
            chartQuoteDataProvider.stopAllSchedule();
            chartQuoteDataProvider.clearQuoteDatas();
            chartQuoteDataProvider.clearProvider();
            chartQuoteDataProvider.setDataProviderListener(null);
            chartQuoteDataProvider = null;
        }
        IndexFactory.clear();

    }

    /**
     * The adapter gets the new name before any notify or index load, so the sub-chart draws the
     * chosen index. Cached index lines are reused under the same count rule as fetchNormal.
     */
    @Override
    public void onIndexSwitched(TabLayoutView tabLayoutView, String indexName) {
        this.currentIndexName = indexName;
        klineVolumeChartAdapter.setIndexName(currentIndexName);
        if (!currentIndexName.equals(Index.INDEX_VOLUME)) {
            List<IndexQuote> quotes = IndexFactory.getIndexLine(categoryId, currentIndexName).getData(categoryId, currentLineType, currentIndexName);
            //指标数据不为空且与当前行情数据大小一致时不再从接口请求
            if (!IndexFactory.isValidIndexLine(categoryId, currentIndexName) || quotes == null || quotes.size() != chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType, getFqType()).getDatas().size()) {
                chartQuoteDataProvider.setBeginTime("");
                chartQuoteDataProvider.loadIndexData(currentLineType, QueryType.NORMAL, currentIndexName, getFqType());
            } else {
                klineVolumeChartAdapter.notifyDataSetChanged();
            }

        } else {
            klineVolumeChartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index lines are applied only for the day and week K-lines. Any other line type hands the
     * sub-chart adapter null index data.
     */
    @Override
    public void onReceiveIndexData(List<IndexQuote> indexQuotes, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        if (lineType == LineType.k1dbr || lineType == LineType.k1wbr) {
            klineVolumeChartAdapter.setIndexData(indexQuotes, categoryId, lineType, queryType);
        } else {
            klineVolumeChartAdapter.setIndexData(null, categoryId, lineType, queryType);
        }
    }

}

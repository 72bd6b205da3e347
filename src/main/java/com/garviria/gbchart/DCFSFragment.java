/*
 * Shows one instrument's order book and its trade-by-trade list in two tabs, fed by quotes that
 * the host pushes into onNewQuote. The first quote fixes the category, registers this fragment as
 * the listener of that category's ChartQuoteDataProvider and asks it for trade history;
 * onReceiverData or onError then sets historyLoaded. Each later quote rebuilds the ask and bid
 * rows when the levels change. Once history has answered, a quote also appends a trade row holding
 * the volume traded since the previous row. onCreateView must run before the first quote, because
 * onNewQuote uses the views and the adapter it creates.
 */
package com.garviria.gbchart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dx168.gbquote.bean.GGQuote;
import com.dx168.gbquote.bean.Level;
import com.dx168.gbquote.utils.IncrementUtils;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.dataProvide.ChartQuoteDataProvider;
import com.garviria.gbchart.dataProvide.DataProvider;
import com.garviria.gbchart.model.DCFSInfo;
import com.garviria.gbchart.model.DetailQuote;
import com.garviria.gbchart.model.QuoteInfo;
import com.garviria.gbchart.util.FormatUtil;
import com.garviria.gbchart.view.DetailRecyclerAdapter;
import com.garviria.gbchart.view.EventListView;
import com.garviria.gbchart.view.GbTextContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc：五档明细
 */
public class DCFSFragment extends Fragment implements View.OnClickListener, DataProvider.ZubiDataProviderListener{
    /**
     * The adapter holds a reference to detailDatas, so that list must be mutated in place and
     * never reassigned.
     */
    DetailRecyclerAdapter mDetailRecyclerAdapter;
    EventListView recy_detail;
    View split_line;
    TextView five_step,detail_content;
    GbTextContainer top_content,bottom_content;
    ChartQuoteDataProvider mChartQuoteDataProvider;

    /**
     * Ask rows in display order, highest level first, and bid rows, level 1 first; both are
     * cleared and refilled together.
     */
    ArrayList<DCFSInfo> mInfos_top,mInfos_bottom;

    ArrayList<DetailQuote>  detailDatas;
    /**
     * True while the order book tab is showing; onClick uses it to ignore taps on the tab already
     * selected.
     */
    boolean isFiveStep = true;
    /**
     * Cumulative trade volume at the last appended row; each live row's volume is the current
     * cumulative total minus this value.
     */
    private long lastVolume = 0;
    /** Set once the trade history has answered, even with no rows or with a failure. */
    private boolean historyLoaded;
    /**
     * Null until the first quote arrives; that quote decides which provider this fragment listens
     * to, and later quotes never change it.
     */
    String categoryId;
    public DCFSFragment(){
        mInfos_top = new ArrayList<>();
        mInfos_bottom = new ArrayList<>();
        detailDatas = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dcfs,container,false);

        top_content = view.findViewById(R.id.top_content);
        bottom_content = view.findViewById(R.id.bottom_content);

        recy_detail = view.findViewById(R.id.recy_detail);
        split_line = view.findViewById(R.id.split_line);
        five_step = view.findViewById(R.id.five_step);
        detail_content = view.findViewById(R.id.detail_content);


        // Rows fill from the bottom and the list jumps to each appended row, so the newest trades
        // stay in view.
        recy_detail.setStackFromBottom(true);
        recy_detail.setTranscriptMode(EventListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);


        // keep following new rows only while the last row is visible
        recy_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 40 rows and last visible position 39, new rows keep scrolling into
                // view; if the user scrolls up so that position 30 is last, NORMAL mode leaves the
                // scroll position alone.
                if (view.getLastVisiblePosition() == totalItemCount - 1) {
                   view.setTranscriptMode(EventListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    view.setTranscriptMode(EventListView.TRANSCRIPT_MODE_NORMAL);


                }
            }
        });

        // Created before any quote arrives; onNewQuote and onReceiverData notify it after they
        // change detailDatas.
        mDetailRecyclerAdapter = new DetailRecyclerAdapter(getActivity(),detailDatas);
        recy_detail.setAdapter(mDetailRecyclerAdapter);


        five_step.setOnClickListener(this);
        detail_content.setOnClickListener(this);


        view.setBackgroundColor(ThemeConfig.themeConfig.common.background);
        split_line.setBackgroundColor(ThemeConfig.themeConfig.common.gridline_color);

        five_step.setBackgroundResource(ThemeConfig.themeConfig.individualDetailConfig.background);
        detail_content.setBackgroundResource(ThemeConfig.themeConfig.individualDetailConfig.background);

        // The fragment starts on the order book tab, matching the initial value true of
        // isFiveStep.
        five_step.setSelected(true);
        five_step.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorChecked);
        return view;
    }

    public void onNewQuote(GGQuote quote){

        // Runs once: the provider lookup, listener registration and history query happen only for
        // the first quote.
        if (categoryId == null){
            categoryId = quote.getCategory().getId();
            mChartQuoteDataProvider = ChartQuoteDataProvider.getInstance(categoryId,getActivity());
            mChartQuoteDataProvider.setZubiDataProviderListener(this);
            mChartQuoteDataProvider.queryZubiData();
            mDetailRecyclerAdapter.setPrevClosePx((float) quote.getPrevClosePxVal());
        }


        // Levels are rebuilt on the first quote, while the list is still empty, or when
        // IncrementUtils reports that they changed; otherwise the containers keep their current
        // rows.
        if(mInfos_top.isEmpty() || IncrementUtils.isLevelsChanged(quote)){

            List<Level> levels = new ArrayList<>();
            levels.addAll(quote.levels);

            mInfos_top.clear();
            mInfos_bottom.clear();

            for (int i = 0;i<levels.size();i++){
                Level level = levels.get(i);
                // top
                if (level.askPx != null && level.askVolume != null) {
                    // Inserting each ask at index 0 reverses the order: with five levels the top
                    // list reads level 5 down to level 1, so the best ask sits next to the bids.
                    mInfos_top.add(0, new DCFSInfo("卖" + (i + 1), FormatUtil.str2Str(level.askPx), level.askVolume));
                } else {
                    // A level with no ask price or volume still gets a row, shown with price 0.00
                    // and a null volume, so each list has one row per level.
                    mInfos_top.add(0, new DCFSInfo("卖" + (i + 1), "0.00", null));
                }

                // bottom
                if (level.bidVolume != null && level.bidPx != null) {
                    mInfos_bottom.add(new DCFSInfo("买" + (i + 1), FormatUtil.str2Str(level.bidPx), level.bidVolume));
                } else {
                    mInfos_bottom.add(new DCFSInfo("买" + (i + 1), "0.00", null));
                }
            }
            top_content.setBaseValue((float) quote.getPrevClosePxVal());
            bottom_content.setBaseValue((float) quote.getPrevClosePxVal());
            top_content.setDataLsit(mInfos_top);
            bottom_content.setDataLsit(mInfos_bottom);
        }

        // 明细
        if (!historyLoaded){
            // Until history answers, lastVolume follows each quote's cumulative volume, so the
            // first live row afterwards counts only trades since the latest quote seen.
            lastVolume = (long) quote.getTradeVolumeVal();
        }

        if(IncrementUtils.isTradeVolumeChanged(quote)){
            // Live rows are appended only after the history has answered (with rows, none, or a
            // failure); ticks arriving earlier add nothing.
            if (historyLoaded){
                // Example: a lastVolume of 12000 and a cumulative volume of 12350 give a row with
                // volume 350; lastModified is divided by 1000 before it is stored as the row's
                // time.
                DetailQuote detailQuote = new DetailQuote(quote.lastModified() / 1000,(float) quote.getLatestPxVal(),(long)(quote.getTradeVolumeVal()- lastVolume),quote.getRedGreen());
                // A zero difference adds no row and leaves lastVolume and the adapter untouched.
                if (detailQuote.getVolume() == 0) return;
                detailDatas.add(detailQuote);
                lastVolume = (long) quote.getTradeVolumeVal();
                mDetailRecyclerAdapter.notifyDataSetChanged();
            }
        }


    }



    @Override
    public void onClick(View v) {
        // Each tab switches only when it is not already selected, so repeated taps on the current
        // tab do nothing.
        if (v.getId() == R.id.five_step){
            if (isFiveStep){
                return;
            }else {
                isFiveStep = true;
                showFiveStep();
            }
        }else if (v.getId() == R.id.detail_content){
            if (!isFiveStep){
                return;
            }else {
                isFiveStep = false;
                showDetailContent();
            }
        }
    }

    /**
     * Shows the two level containers and the divider, hides the trade list and gives the order
     * book tab the checked text color; showDetailContent does the reverse.
     */
    private void showFiveStep() {
        top_content.setVisibility(View.VISIBLE);
        bottom_content.setVisibility(View.VISIBLE);
        split_line.setVisibility(View.VISIBLE);
        recy_detail.setVisibility(View.GONE);
        five_step.setSelected(true);
        detail_content.setSelected(false);
        five_step.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorChecked);
        detail_content.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);

    }

    private void showDetailContent() {
        top_content.setVisibility(View.GONE);
        bottom_content.setVisibility(View.GONE);
        split_line.setVisibility(View.GONE);
        recy_detail.setVisibility(View.VISIBLE);
        five_step.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorNormal);
        five_step.setSelected(false);
        detail_content.setSelected(true);
        detail_content.setTextColor(ThemeConfig.themeConfig.individualDetailConfig.tabTextColorChecked);
    }


    @Override
    public void onReceiverData(QuoteInfo<DetailQuote> data, String categoryId) {
        // Set before the null check, so an answer without a row list still lets live rows start.
        historyLoaded = true;
        if (data.getDatas() == null) return;
        // The provider's list is reversed in place before it is appended, so rows enter
        // detailDatas in the opposite order from the one the provider delivered.
        Collections.reverse(data.getDatas());
        detailDatas.addAll(data.getDatas());
        mDetailRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onError(Throwable throwable, String categoryId) {
        // The error is only printed; nothing is shown to the user and the query is not repeated.
        throwable.printStackTrace();
        // Without a history the list starts with the live trades.
        historyLoaded = true;
    }


}

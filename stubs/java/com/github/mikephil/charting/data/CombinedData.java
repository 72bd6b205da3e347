// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): line, bar, candle and (fork) main-power data shown in one chart. Its data sets are those of
// all parts, in the order line, bar, candle, main power.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;
    private MainPowerData mMainPowerData;

    public CombinedData() { }

    public void setData(LineData data) { mLineData = data; notifyDataChanged(); }

    public void setData(BarData data) { mBarData = data; notifyDataChanged(); }

    public void setData(CandleData data) { mCandleData = data; notifyDataChanged(); }

    public void setData(MainPowerData data) { mMainPowerData = data; notifyDataChanged(); }

    public LineData getLineData() { return mLineData; }

    public BarData getBarData() { return mBarData; }

    public CandleData getCandleData() { return mCandleData; }

    public MainPowerData getMainPowerData() { return mMainPowerData; }

    public List<BarLineScatterCandleBubbleData> getAllData() {
        List<BarLineScatterCandleBubbleData> all = new ArrayList<>();
        for (BarLineScatterCandleBubbleData d : new BarLineScatterCandleBubbleData[]{mLineData, mBarData, mCandleData, mMainPowerData}) {
            if (d != null) all.add(d);
        }
        return all;
    }

    @Override
    protected void calcMinMax() {
        mDataSets = new ArrayList<>();
        for (BarLineScatterCandleBubbleData d : getAllData()) mDataSets.addAll(d.getDataSets());
        super.calcMinMax();
    }

    /** The entry in the part the highlight names; a highlight from a partner chart whose part index is beyond ours looks in the first part. */
    @Override
    public Entry getEntryForHighlight(Highlight h) {
        List<BarLineScatterCandleBubbleData> all = getAllData();
        if (all.isEmpty()) return null;
        int i = h.getDataIndex() >= 0 && h.getDataIndex() < all.size() ? h.getDataIndex() : 0;
        return all.get(i).getEntryForHighlight(h);
    }
}

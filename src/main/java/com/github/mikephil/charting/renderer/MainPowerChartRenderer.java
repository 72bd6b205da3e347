/*
 * Draws marker bars, dots and text labels for each visible entry of the chart's MainPowerData
 * sets, then draws highlight crosshairs with axis labels. drawData passes each visible, non-empty
 * set to drawDataSet. That method walks the visible index range and compares each entry with the
 * one before it. For each flag or threshold that holds, it writes value-space points into the
 * shared mBodyBuffers, converts them to pixels with the set's Transformer, and draws on the
 * canvas. mRenderPaint keeps its color and style from one marker to the next, so each block sets
 * its own before drawing. drawHighlighted formats its bottom x label and side y label with the
 * right-axis transformer.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.MainPowerEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.MainPowerDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MainPowerChartRenderer extends LineScatterCandleRadarRenderer {


    /**
     * instance of the MainPowerDataProvider for data access
     */
    protected MainPowerDataProvider mChart;

    /**
     * Holds up to three (x, y) pairs: two rectangle corners and a text anchor. All three are
     * converted in one pointValuesToPixel call. Every marker reuses this array, so a block must
     * fill the slots it reads before converting them.
     */
    private float[] mBodyBuffers = new float[6];

    public MainPowerChartRenderer(MainPowerDataProvider chart, ChartAnimator animator,
                                  ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Nothing to prepare, because drawDataSet reuses the single mBodyBuffers array instead of
     * per-set buffers.
     */
    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

        // Sets that are hidden or have no entries are skipped, so drawDataSet always receives at
        // least one entry.
        for (IMainPowerDataSet set : mChart.getMainPowerData().getDataSets()) {

            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }


    protected void drawDataSet(Canvas c, IMainPowerDataSet dataSet) {


        // The transformer follows the set's own axis dependency, so marker y values are plotted
        // against that axis's scale.
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // Every y value is multiplied by phaseY, so markers grow with the Y animation; at phase
        // 0.5 a dot meant for y 98 is drawn at 49.
        float phaseY = mAnimator.getPhaseY();
        // These hold the x of the last label of each kind drawn during this call and are used to
        // thin out repeated labels. A value of 0 means no label yet, so an entry at x 0 never
        // blocks the next label.
        float lastWarningX = 0;
        float lastShortUpOrLowX = 0;
        float lastReleaseX = 0;
        float lastGoodX = 0;
        // The width is fixed in x units; barSpace is taken off each side, so a larger barSpace
        // narrows every marker bar.
        final float barWidth = 0.6f;
        final float barSpace = dataSet.getBarSpace();


        //-----------------------------------------------单独的作为标示
        mXBounds.set(mChart, dataSet);
        // mXBounds, set just above, supplies the first visible index and the range.
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        // The end bound is inclusive: with min 5 and range 3, indices 5 through 8 are visited.
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

            MainPowerEntry e = dataSet.getEntryForIndex(j);

            // Index 0 has no predecessor and is always skipped, because the crossing and
            // rising-edge tests below read the previous entry.
            MainPowerEntry eprev = j==0 ? null :dataSet.getEntryForIndex(j-1) ;
            if (e == null||eprev == null)
                continue;


            //X的坐标
            float posX = e.getX();

            //波段低位
            int AA_POINT = e.getAA();
            //波段高位
            int BEAR_POINT = e.getBEAR();

            //低波值
            float VAR3 = e.getVAR3();
            //高波值
            float VAR4 = e.getVAR4();
            // VAR5 is read only to place the VAR8_POINT label vertically.
            float VAR5 = e.getVAR5();
            //前一个柱子的VAR3
            float PREV_VAR3 = eprev.getVAR3();
            //前一个柱子的VAR4
            float PREV_VAR4 = eprev.getVAR4();
            //前一个柱子的预警点
            float PREV_YY = eprev.getYY();

            //变量8
            int VAR8_POINT = e.getVAR8();
            //预警点
            int YY_POINT = e.getYY();
            //警告点
            int WARN_POINT = e.getWARN();

            //短线低位(PREV_VAR3<PREV_VAR4)
            boolean VAR3_LONG_UP_POINT= (PREV_VAR3 < PREV_VAR4 && VAR3 > VAR4 && VAR4 < 50);
            //短线高位(PREV_VAR4<PREV_VAR3)
            boolean VAR3_LONG_LOW_POINT= (PREV_VAR4 < PREV_VAR3 && VAR4 > VAR3 && VAR4 >= 70);

            //---标记文字的大小
            mRenderPaint.setTextSize(30);

            //波段低位确认点--start---------------
            if (AA_POINT == 1) {

                // When AA_POINT is 1, a red bar is drawn from y 2 to y 30, with a label to its
                // right at y 20. For example, posX 10 with barSpace 0.1 gives a bar from x 9.8 to
                // 10.2 and the text at x 10.5.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX - barWidth / 2f + barSpace;
                mBodyBuffers[1] = 30 * phaseY;
                mBodyBuffers[2] = posX + barWidth / 2f - barSpace;
                mBodyBuffers[3] = 2 * phaseY;

                mBodyBuffers[4] = posX + barWidth - barSpace;
                mBodyBuffers[5] = 20* phaseY;

                mRenderPaint.setColor(Color.RED);
                // After conversion, drawRect reads slots 0 to 3 as left, top, right and bottom.
                // Value y 30 therefore supplies the top edge when larger values map to smaller
                // pixel y.
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawRect(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        mBodyBuffers[2],
                        mBodyBuffers[3],
                        mRenderPaint);

                // The yellow color and stroke style stay on the paint after this block until a
                // later marker changes them.
                mRenderPaint.setColor(Color.YELLOW);
                mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                String text = "波段潜伏";
                c.drawText(text,mBodyBuffers[4],mBodyBuffers[5],mRenderPaint);
            }


            if (BEAR_POINT == 1) {

                mRenderPaint.setStyle(Paint.Style.FILL);
                // When BEAR_POINT is 1, a dot is drawn at y 97. The second pair carries only the
                // label's y of 91, and the label reuses the dot's converted x.
                mBodyBuffers[0] = posX;
                mBodyBuffers[1] = 97 * phaseY;
                // text position as an (x, y) pair so the y value is transformed on the y axis
                mBodyBuffers[2] = posX;
                mBodyBuffers[3] = 91 * phaseY;
                mRenderPaint.setColor(Color.YELLOW);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawCircle(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        6,
                        mRenderPaint);

                mRenderPaint.setColor(Color.MAGENTA);
                mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                String text = "空头";
                c.drawText(text,mBodyBuffers[0],mBodyBuffers[3],mRenderPaint);
            }

            //---------波段上端确认点--end---------------

            //--变量3上端的预警点
            if (VAR3 >= 80){
                // A red dot at y 98 marks VAR3 at or above 80, and the next block puts a cyan dot
                // at y 2 for VAR3 at or below 20. Only one of the two can fire per entry. The
                // unused slots keep earlier values, which are converted again but never read.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX ;
                mBodyBuffers[1] = 98 * phaseY;
                mRenderPaint.setColor(Color.RED);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawCircle(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        6,
                        mRenderPaint);
            }

            if (VAR3 <= 20){
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX ;
                mBodyBuffers[1] = 2 * phaseY;
                mRenderPaint.setColor(Color.CYAN);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawCircle(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        6,
                        mRenderPaint);
            }

            //标记--警告点
            if (WARN_POINT == 1) {

                // The warning dot has radius 4 instead of 6, which keeps it distinct from the VAR3
                // dots at y 98.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX ;
                mBodyBuffers[1] = 90 * phaseY;

                mRenderPaint.setColor(Color.RED);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawCircle(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        4,
                        mRenderPaint);
            }

            //标记--预警点
            if (YY_POINT > 0.5 && PREV_YY < 0.5) {
                // The outer test fires only on a rising edge, where YY moves from 0 or below to 1
                // or above. A label is skipped unless it lies more than 10 x units past the last
                // one: after a label at x 20, an edge at 28 is dropped and one at 31 is drawn.
                if (((posX - lastWarningX) > 10)||lastWarningX == 0) {

                    mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mBodyBuffers[0] = posX;
                    mBodyBuffers[1] = 88 * phaseY;

                    mRenderPaint.setColor(Color.BLUE);
                    trans.pointValuesToPixel(mBodyBuffers);

                    String text = "预警";
                    c.drawText(text, mBodyBuffers[0], mBodyBuffers[1], mRenderPaint);
                    lastWarningX = posX;
                }
            }

            //多头上端预警1——短线低位确认点----start---------------
            if (VAR3_LONG_UP_POINT) {

                // VAR3_LONG_UP_POINT requires VAR3 to move from below VAR4 to above it while VAR4
                // is under 50. The white bar then spans y 1 up to VAR4 + 10; for example, VAR4 40
                // gives a top of 50.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX - 0.4f+barSpace;
                mBodyBuffers[1] = (VAR4+ 10)* phaseY;
                mBodyBuffers[2] = posX + 0.4f-barSpace;
                mBodyBuffers[3] = 1 * phaseY;

                mBodyBuffers[4] = posX + 0.8f-barSpace;
                // The label y is copied while still in value space, so the conversion maps it
                // exactly like the bar's bottom edge.
                mBodyBuffers[5] = mBodyBuffers[3];
                mRenderPaint.setColor(Color.WHITE);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawRect(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        mBodyBuffers[2],
                        mBodyBuffers[3],
                        mRenderPaint);

                mRenderPaint.setColor(Color.BLUE);
                mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The bar is drawn at every match, but its label needs a gap of more than 7 x
                // units from the previous one, which is tighter than the other labels' 10.
                if (((posX - lastShortUpOrLowX) > 7) ||lastShortUpOrLowX == 0) {
                    String text = "短线潜伏";
                    c.drawText(text, mBodyBuffers[4], mBodyBuffers[5], mRenderPaint);
                    lastShortUpOrLowX = posX;
                }
            }

            //---------多头上端预警1--短线低位确认点--end---------------

            //多头上端预警2———放量跟庄确认点--start-------------------
            if (VAR8_POINT == 1) {
                // The VAR8_POINT bar spans y 1 up to VAR4 + 15. Its label sits at VAR5 / 2 - 5;
                // for example, VAR5 60 places the text at y 25.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX - 0.2f+barSpace;
                mBodyBuffers[1] = (VAR4 + 5 * 3)* phaseY;
                mBodyBuffers[2] = posX + 0.2f-barSpace;
                mBodyBuffers[3] = 1 * phaseY;

                mBodyBuffers[4] = posX + 0.4f-barSpace;
                mBodyBuffers[5] = (VAR5 / 2-5)* phaseY;
                mRenderPaint.setColor(Color.RED);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawRect(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        mBodyBuffers[2],
                        mBodyBuffers[3],
                        mRenderPaint);

                // No color is set here, so the label inherits the red used for the bar.
                mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (((posX - lastReleaseX) > 10)||lastReleaseX == 0) {

                    String text = "放量跟庄";
                    c.drawText(text, mBodyBuffers[4], mBodyBuffers[5], mRenderPaint);
                    lastReleaseX = posX;
                }
            }
            //---------多头上端预警2———放量跟庄确认点--end---------------

            //多头上端预警3———见好就收确认点--start-------------------
            if (VAR3_LONG_LOW_POINT) {
                // VAR3_LONG_LOW_POINT is the reverse crossing, with VAR4 at 70 or above. The bar
                // hangs from y 95 down to VAR4 + 3; VAR4 75 gives 78 to 95, and the label sits at
                // y 85.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = posX- 0.2f+barSpace;
                mBodyBuffers[1] = 95 * phaseY;
                mBodyBuffers[2] = posX + 0.2f-barSpace;
                mBodyBuffers[3] = (VAR4 + 3) * phaseY;

                mBodyBuffers[4] = posX + 0.4f-barSpace;
                mBodyBuffers[5] = 85 * phaseY;
                mRenderPaint.setColor(Color.RED);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawRect(
                        mBodyBuffers[0],
                        mBodyBuffers[1],
                        mBodyBuffers[2],
                        mBodyBuffers[3],
                        mRenderPaint);

                mRenderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (((posX - lastGoodX) > 10) ||lastGoodX == 0) {
                    String text = "见好就收";
                    c.drawText(text, mBodyBuffers[4], mBodyBuffers[5], mRenderPaint);
                    lastGoodX = posX;
                }
            }
            //---------多头上端预警3———见好就收确认点--end---------------
        }
    }


    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        // For each highlight, sets that are missing, have highlighting disabled, or have an entry
        // outside the visible bounds are skipped. Otherwise the entry x and the phase-scaled
        // highlight y are converted to pixels, stored on the highlight, and used for the crosshair
        // lines.
        MainPowerData mainPowerData = mChart.getMainPowerData();

        for (Highlight high : indices) {

            IMainPowerDataSet set = mainPowerData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), high.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);

            // draw the lines
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);


            // This pairs the crosshair's pixel x with the pixel y the highlight already holds. It
            // is converted back to a value further down to format the side label.
            float[] pts = new float[]{(float) pix.x, high.getYPx()};
            String bottomIndex = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatXValue(e);
            if (!TextUtils.isEmpty(bottomIndex)) {
                float pointWidth = getBottomTextWidth(bottomIndex);
                // This clamps the centered label's left edge into the range 0 to chartWidth -
                // width. For example, width 80 at pix.x 20 gives -20, which becomes 0; at pix.x
                // 990 on a 1000 px chart it gives 950, which becomes 920.
                float minXDis = Math.min(Math.max((float) pix.x - pointWidth / 2, 0.f), mViewPortHandler.getChartWidth() - pointWidth);
                drawBottomTextWidthBg(c, bottomIndex, minXDis, mViewPortHandler.contentBottom(), set);
            }
            // When the horizontal indicator is off, only the side y label is skipped; the bottom
            // label has already been drawn.
            if (!set.isHorizontalHighlightIndicatorEnabled()) continue;
            // The conversion overwrites pts in place, so pts[1] then holds the right-axis value
            // for the highlight's pixel y.
            mChart.getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(pts);
            String text = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatYValue(pts[1]);
            if (TextUtils.isEmpty(text)) continue;
            // The y label is placed on the half of the chart away from the touch point and
            // centered vertically on the highlight by half the index-rectangle height.
            if (pix.x < mViewPortHandler.getContentCenter().getX()) {
                drawTextWidthBg(c, text, mViewPortHandler.contentRight() - getIndexBgWidth(text), high.getYPx() - mHighLightIndexRectHight / 2, set);
            } else {
                drawTextWidthBg(c, text, mViewPortHandler.offsetLeft(), high.getYPx() - mHighLightIndexRectHight / 2, set);
            }
        }
    }

    @Override
    public float xDistanceBetweenData() {
        // This override always reports a spacing of 0 between data points.
        return 0;
    }
}

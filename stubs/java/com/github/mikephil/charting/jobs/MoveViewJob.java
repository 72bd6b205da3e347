// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the pool of deferred view moves. Here moveViewToX posts a plain runnable to the chart, so no
// job object is pooled and there is nothing to recycle.
package com.github.mikephil.charting.jobs;

public class MoveViewJob {
    public static void recyclePool() {
    }
}

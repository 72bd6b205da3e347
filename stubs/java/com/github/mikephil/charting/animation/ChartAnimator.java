// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the animation phases; charts here are not animated, so both stay at 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() { return 1f; }

    public float getPhaseY() { return 1f; }
}

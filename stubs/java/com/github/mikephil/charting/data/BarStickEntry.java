// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) a stick from V3 to V4, drawn like a candle body, with the WARN and GRAB flags.
package com.github.mikephil.charting.data;

public class BarStickEntry extends CandleEntry {
    private final int warn, grab;

    public BarStickEntry(float x, float V3, float V4, int WARN, int GRAB) {
        super(x, Math.max(V3, V4), Math.min(V3, V4), V3, V4);
        warn = WARN;
        grab = GRAB;
    }

    public int getWARN() { return warn; }

    public int getGRAB() { return grab; }
}

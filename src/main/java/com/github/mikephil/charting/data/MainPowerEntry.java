package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

/**
 * Lint's missing-CREATOR check is suppressed; no parcel code here writes the extra power fields.
 */
@SuppressLint("ParcelCreator")
public class MainPowerEntry extends Entry {
    private int AA;

    private int BEAR;

    // also passed to Entry as the y value
    private float VAR3;

    private float VAR4;

    private float VAR5;

    private int VAR8;

    private int WARN;

    private int YY;

    public MainPowerEntry(float x, int AA, int BEAR, float VAR3,
                          float VAR4, float VAR5, int VAR8, int WARN, int YY) {
        // VAR3 is the chart y value. All four constructors store the same fields and differ
        // only in the icon and data passed to Entry.
        super(x, VAR3);

        this.AA = AA;
        this.BEAR = BEAR;
        this.VAR3 = VAR3;
        this.VAR4 = VAR4;
        this.VAR5 = VAR5;
        this.VAR8 = VAR8;
        this.WARN = WARN;
        this.YY = YY;
    }

    public MainPowerEntry(float x, int AA, int BEAR, float VAR3, float VAR4,
                          float VAR5, int VAR8, int WARN, int YY, Object data) {
        super(x, VAR3, data);

        this.AA = AA;
        this.BEAR = BEAR;
        this.VAR3 = VAR3;
        this.VAR4 = VAR4;
        this.VAR5 = VAR5;
        this.VAR8 = VAR8;
        this.WARN = WARN;
        this.YY = YY;
    }

    public MainPowerEntry(float x, int AA, int BEAR, float VAR3, float VAR4, float VAR5,
                          int VAR8, int WARN, int YY, Drawable icon) {
        super(x, VAR3, icon);

        this.AA = AA;
        this.BEAR = BEAR;
        this.VAR3 = VAR3;
        this.VAR4 = VAR4;
        this.VAR5 = VAR5;
        this.VAR8 = VAR8;
        this.WARN = WARN;
        this.YY = YY;
    }

    public MainPowerEntry(float x, int AA, int BEAR, float VAR3, float VAR4, float VAR5,
                           int VAR8, int WARN, int YY, Drawable icon, Object data) {
        super(x, VAR3, icon, data);

        this.AA = AA;
        this.BEAR = BEAR;
        this.VAR3 = VAR3;
        this.VAR4 = VAR4;
        this.VAR5 = VAR5;
        this.VAR8 = VAR8;
        this.WARN = WARN;
        this.YY = YY;
    }

    @Override
    public float getY() {
        // Returns the y held by Entry, fixed to VAR3 at construction; setVAR3 does not move the
        // plotted point.
        return super.getY();
    }

    @Override
    public MainPowerEntry copy() {
        // The copy is rebuilt from the VAR3 field and the data object, so after setVAR3 its y
        // can differ from this entry's getY(), and it is created without an icon.
        return new MainPowerEntry(getX(), AA, BEAR, VAR3, VAR4, VAR5, VAR8,
                WARN, YY, getData());
    }

    public int getAA() {
        return AA;
    }

    public void setAA(int AA) {
        this.AA = AA;
    }

    public int getBEAR() {
        return BEAR;
    }

    public void setBEAR(int BEAR) {
        this.BEAR = BEAR;
    }

    public float getVAR3() {
        return VAR3;
    }

    /**
     * Changes only this field, not Entry's y.
     */
    public void setVAR3(float VAR3) {
        this.VAR3 = VAR3;
    }

    public float getVAR4() {
        return VAR4;
    }

    public void setVAR4(float VAR4) {
        this.VAR4 = VAR4;
    }

    public float getVAR5() {
        return VAR5;
    }

    public void setVAR5(float VAR5) {
        this.VAR5 = VAR5;
    }

    public int getVAR8() {
        return VAR8;
    }

    public void setVAR8(int VAR8) {
        this.VAR8 = VAR8;
    }

    public int getWARN() {
        return WARN;
    }

    public void setWARN(int WARN) {
        this.WARN = WARN;
    }

    public int getYY() {
        return YY;
    }

    public void setYY(int YY) {
        this.YY = YY;
    }
}

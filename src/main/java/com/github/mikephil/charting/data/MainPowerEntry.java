package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

/**
 * Lint's missing-CREATOR check is suppressed; no parcel code here writes the extra power fields.
 */
@SuppressLint("ParcelCreator")
public class MainPowerEntry extends Entry {
    private int powerState;

    private int mode;

    // also passed to Entry as the y value
    private float voltage;

    private float current;

    private float temperature;

    private int cycleCount;

    private int warningLevel;

    private int chargeState;

    public MainPowerEntry(float x, int powerState, int mode, float voltage,
                          float current, float temperature, int cycles, int percentage, int chargeState) {
        // Voltage is the chart y value. All four constructors store the same fields and differ
        // only in the icon and data passed to Entry.
        super(x, voltage);

        this.powerState = powerState;
        this.mode = mode;
        this.voltage = voltage;
        this.current = current;
        this.temperature = temperature;
        this.cycleCount = cycles;
        // The percentage argument is kept as warningLevel and read back through getWARN.
        this.warningLevel = percentage;
        this.chargeState = chargeState;
    }

    public MainPowerEntry(float x, int powerState, int mode, float voltage, float current,
                          float temperature, int cycles, int percentage, int chargeState, Object data) {
        super(x, voltage, data);

        this.powerState = powerState;
        this.mode = mode;
        this.voltage = voltage;
        this.current = current;
        this.temperature = temperature;
        this.cycleCount = cycles;
        this.warningLevel = percentage;
        this.chargeState = chargeState;
    }

    public MainPowerEntry(float x, int powerState, int mode, float voltage, float current, float temperature,
                          int cycles, int percentage, int chargeState, Drawable icon) {
        super(x, voltage, icon);

        this.powerState = powerState;
        this.mode = mode;
        this.voltage = voltage;
        this.current = current;
        this.temperature = temperature;
        this.cycleCount = cycles;
        this.warningLevel = percentage;
        this.chargeState = chargeState;
    }

    public MainPowerEntry(float x, int powerState, int mode, float voltage, float current, float temperature,
                           int cycles, int percentage, int chargeState, Drawable icon, Object data) {
        super(x, voltage, icon, data);

        this.powerState = powerState;
        this.mode = mode;
        this.voltage = voltage;
        this.current = current;
        this.temperature = temperature;
        this.cycleCount = cycles;
        this.warningLevel = percentage;
        this.chargeState = chargeState;
    }

    @Override
    public float getY() {
        // Returns the y held by Entry, fixed to voltage at construction; setVAR3 does not move the
        // plotted point.
        return super.getY();
    }

    @Override
    public MainPowerEntry copy() {
        // The copy is rebuilt from the voltage field and the data object, so after setVAR3 its y
        // can differ from this entry's getY(), and it is created without an icon.
        return new MainPowerEntry(getX(), powerState, mode, voltage, current, temperature, cycleCount,
                warningLevel, chargeState, getData());
    }

    public int getAA() {
        return powerState;
    }

    public void setAA(int powerState) {
        this.powerState = powerState;
    }

    public int getBEAR() {
        return mode;
    }

    public void setBEAR(int mode) {
        this.mode = mode;
    }

    public float getVAR3() {
        return voltage;
    }

    /**
     * Changes only this field, not Entry's y.
     */
    public void setVAR3(float voltage) {
        this.voltage = voltage;
    }

    public float getVAR4() {
        return current;
    }

    public void setVAR4(float current) {
        this.current = current;
    }

    public float getVAR5() {
        return temperature;
    }

    public void setVAR5(float temperature) {
        this.temperature = temperature;
    }

    public int getVAR8() {
        return cycleCount;
    }

    public void setVAR8(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public int getWARN() {
        return warningLevel;
    }

    public void setWARN(int warningLevel) {
        this.warningLevel = warningLevel;
    }

    public int getYY() {
        return chargeState;
    }

    public void setYY(int chargeState) {
        this.chargeState = chargeState;
    }
}

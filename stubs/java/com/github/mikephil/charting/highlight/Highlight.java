// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a selected entry: its values, touch position, data set and part of combined data, and
// (fork) the close value it was taken at.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x, y, yPx, closeY;
    private final int dataSetIndex;
    private int dataIndex = -1;
    private float drawX, drawY;

    public Highlight(float x, float y, float yPx, float closeY, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.yPx = yPx;
        this.closeY = closeY;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public float getYPx() { return yPx; }

    public float getCloseY() { return closeY; }

    public int getDataSetIndex() { return dataSetIndex; }

    public int getDataIndex() { return dataIndex; }

    public void setDataIndex(int index) { dataIndex = index; }

    public void setDraw(float x, float y) { drawX = x; drawY = y; }

    public float getDrawX() { return drawX; }

    public float getDrawY() { return drawY; }
}

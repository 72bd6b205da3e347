package com.garviria.gbchart.listener;

/** Told when a long press shows a highlight and when the gesture ends. */
public interface IHighLightListener {
    void onShowHighLight();

    void onHideHighLight();
}

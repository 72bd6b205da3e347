package com.garviria.gbchart.model;

/** A first load, a page of older bars, or a refresh with the newest ones. */
public enum QueryType {
    NORMAL, HISTORY, FUTURE
}

package com.garviria.gbchart.model;

/** Price adjustment: none (BFQ) or back-adjusted (HFQ). */
public enum FQType {
    BFQ, HFQ
}

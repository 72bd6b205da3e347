package com.dx168.gbquote.bean;

/** The snapshot of an index (ST other than 0). */
public class ZSQuote extends Quote {
}

package com.dx168.gbquote.quote;

import com.dx168.gbquote.bean.Quote;

/** Receives, on the main thread, each new snapshot of the securities it was registered for. */
public interface OnQuoteListener {
    void onNewQuote(Quote quote);
}

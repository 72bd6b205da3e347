package com.dx168.gbquote.cache;

import android.content.Context;

import com.dx168.gbquote.bean.Quote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The latest snapshot of each security that QuoteProvider has received, by id. */
public class QuoteCache {
    private static final QuoteCache INSTANCE = new QuoteCache();

    private final Map<String, Quote> quotes = new ConcurrentHashMap<>();

    public static QuoteCache getInstance() {
        return INSTANCE;
    }

    public Quote getQuoteById(Context context, String id) {
        return id == null ? null : quotes.get(id);
    }

    /** Stores the snapshot and returns the one it replaces, if any. */
    public Quote put(Quote quote) {
        return quotes.put(quote.getId(), quote);
    }
}

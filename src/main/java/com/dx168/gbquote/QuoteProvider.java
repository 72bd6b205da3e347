/*
 * Keeps one process-wide quote client that maps each owner to its security ids and their
 * listeners, and turns these registrations into subscribe and unsubscribe requests to the quote
 * server. register, unregister and destroy change the owners map under its lock. They then send a
 * request only for ids that no owner held before, or that no owner holds any more. Server pushes
 * and the replies to those requests both end in onQuotes. It caches each snapshot, marks what
 * changed against the cached one and calls the listeners registered for its id on the main thread.
 * init must run before any request, since requests go through the api it builds.
 */
package com.dx168.gbquote;

import android.os.Handler;
import android.os.Looper;

import bizsocket.rx2.BizSocketRxSupport;
import bizsocket.tcp.SocketConnection;

import com.dx168.gbquote.bean.Category;
import com.dx168.gbquote.bean.GGQuote;
import com.dx168.gbquote.bean.Quote;
import com.dx168.gbquote.cache.QuoteCache;
import com.dx168.gbquote.core.GBQService;
import com.dx168.gbquote.core.PayResponseHandler;
import com.dx168.gbquote.quote.OnQuoteListener;
import com.dx168.gbquote.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The quote client: holds the connection to the quote server, subscribes to the snapshots of the
 * securities that owners register for and hands each new snapshot to their listeners on the main
 * thread. A security stays subscribed while any owner is registered for it.
 */
public class QuoteProvider {
    private static final QuoteProvider INSTANCE = new QuoteProvider();
    /**
     * Replaced together by init and null until init runs.
     */
    private static SocketConnection connection;
    private static GBQService api;

    /** owner → (security id → listener) */
    private final Map<Object, Map<String, OnQuoteListener>> owners = new LinkedHashMap<>();

    /** Points the client at the quote server; called once at start-up. */
    public static synchronized void init(String host, int port) {
        // A second init closes the old connection before replacing it.
        if (connection != null) {
            connection.close();
        }
        connection = new SocketConnection(host, port);
        // Every push, whatever its command, is parsed as a snapshot list by onQuotes.
        connection.setPushListener((cmd, body) -> INSTANCE.onQuotes(body));
        api = new BizSocketRxSupport(connection).create(GBQService.class);
    }

    public static QuoteProvider getInstance() {
        return INSTANCE;
    }

    public static GBQService getApi() {
        return api;
    }

    public Quote getQuoteSnapshot(String id) {
        // Reads the cache only: null until a snapshot for the id has arrived, or when id is null.
        return QuoteCache.getInstance().getQuoteById(null, id);
    }

    public void register(Object owner, Category category, OnQuoteListener listener) {
        register(owner, Collections.singletonList(category), listener);
    }

    /**
     * Stores the listener for each category under owner, replacing one the owner had for the same
     * id; ids no owner held are batched into one subscribe request, while ids already held send
     * nothing and get their cached snapshot, if any, instead.
     */
    public void register(Object owner, List<? extends Category> categories, OnQuoteListener listener) {
        List<Category> added = new ArrayList<>();
        List<Quote> known = new ArrayList<>();
        synchronized (owners) {
            Map<String, OnQuoteListener> listeners = owners.get(owner);
            if (listeners == null) {
                listeners = new LinkedHashMap<>();
                owners.put(owner, listeners);
            }
            for (Category category : categories) {
                // Checked before the put below, so an id listed twice in categories is subscribed
                // once.
                if (!isSubscribed(category.getId())) {
                    added.add(category);
                } else if (getQuoteSnapshot(category.getId()) != null) {
                    known.add(getQuoteSnapshot(category.getId()));
                }
                listeners.put(category.getId(), listener);
            }
        }
        // The request is made after the lock is released.
        if (!added.isEmpty()) {
            api.subscribeQuote(this, Category.getUnsubscribeRequestParams(added)).subscribe(new QuotesHandler());
        }
        if (!known.isEmpty()) {
            // Posted even when register runs on the main thread, so the listener is never called
            // from inside register.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Quote quote : known) {
                    // Rechecked at delivery: if the owner unregistered the id or gave it another
                    // listener meanwhile, the cached snapshot is not delivered.
                    if (listenerOf(owner, quote.getId()) == listener) {
                        listener.onNewQuote(quote);
                    }
                }
            });
        }
    }

    public void unregister(Object owner, Category category) {
        unregister(owner, Collections.singletonList(category));
    }

    /**
     * Only ids this owner held are collected; an unknown owner returns at once, and an owner left
     * with no ids is dropped.
     */
    public void unregister(Object owner, List<? extends Category> categories) {
        Set<String> ids = new HashSet<>();
        synchronized (owners) {
            Map<String, OnQuoteListener> listeners = owners.get(owner);
            if (listeners == null) {
                return;
            }
            for (Category category : categories) {
                if (listeners.remove(category.getId()) != null) {
                    ids.add(category.getId());
                }
            }
            if (listeners.isEmpty()) {
                owners.remove(owner);
            }
        }
        // unsubscribeUnused takes the lock again and rechecks, so an id registered again in
        // between stays subscribed.
        unsubscribeUnused(ids);
    }

    /** Unregisters the owner from everything it registered for. */
    public void destroy(Object owner) {
        Map<String, OnQuoteListener> listeners;
        synchronized (owners) {
            // Once removed, this map is reachable only here, so its keys are read outside the
            // lock.
            listeners = owners.remove(owner);
        }
        if (listeners != null) {
            unsubscribeUnused(listeners.keySet());
        }
    }

    /**
     * Unsubscribes, in one request, only the given ids no owner holds now; e.g. if owners A and B
     * both hold SH.600000 and A drops it, nothing is sent.
     */
    private void unsubscribeUnused(Set<String> ids) {
        List<Category> unused = new ArrayList<>();
        synchronized (owners) {
            for (String id : ids) {
                if (!isSubscribed(id)) {
                    unused.add(new Category(id));
                }
            }
        }
        if (!unused.isEmpty()) {
            api.unsubscribeSnapshoot(this, Category.getUnsubscribeRequestParams(unused)).subscribe(new QuotesHandler());
        }
    }

    /**
     * Scans every owner; callers must hold the owners lock.
     */
    private boolean isSubscribed(String id) {
        for (Map<String, OnQuoteListener> listeners : owners.values()) {
            if (listeners.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    private OnQuoteListener listenerOf(Object owner, String id) {
        synchronized (owners) {
            Map<String, OnQuoteListener> listeners = owners.get(owner);
            return listeners == null ? null : listeners.get(id);
        }
    }

    /** A reply or push whose info is a list of snapshots: cache them and tell their listeners. */
    private void onQuotes(String body) {
        final List<Quote> quotes;
        try {
            quotes = Utils.parseQuoteList(new JSONObject(body), false);
        } catch (Exception e) {
            // A body that does not parse is dropped without telling any listener.
            return;
        }
        Gson gson = new Gson();
        for (Quote quote : quotes) {
            // put returns the snapshot it replaces, so the comparisons below see the previous one
            // for the same id.
            Quote previous = QuoteCache.getInstance().put(quote);
            if (previous != null) {
                quote.tradeVolumeChanged = !Objects.equals(previous.getTradeVolume(), quote.getTradeVolume());
                if (quote instanceof GGQuote && previous instanceof GGQuote) {
                    // Level has no equals, so the order books are compared by their Gson JSON
                    // text.
                    quote.levelsChanged = !gson.toJson(((GGQuote) previous).levels).equals(gson.toJson(((GGQuote) quote).levels));
                }
            }
        }
        new QuotesHandler().tryRunOnUIThread(() -> {
            for (Quote quote : quotes) {
                // Collected under the lock and called after it, so a listener may register or
                // unregister without changing owners while it is iterated.
                List<OnQuoteListener> listeners = new ArrayList<>();
                synchronized (owners) {
                    for (Map<String, OnQuoteListener> byId : owners.values()) {
                        if (byId.containsKey(quote.getId())) {
                            listeners.add(byId.get(quote.getId()));
                        }
                    }
                }
                for (OnQuoteListener listener : listeners) {
                    listener.onNewQuote(quote);
                }
            }
        });
    }

    /**
     * With String as its type argument and PayResponseHandler's conversion, onSuccess gets the
     * whole reply text, which onQuotes parses like a push.
     */
    private class QuotesHandler extends PayResponseHandler<String> {
        @Override
        public void onSuccess(String response) {
            onQuotes(response);
        }
    }
}

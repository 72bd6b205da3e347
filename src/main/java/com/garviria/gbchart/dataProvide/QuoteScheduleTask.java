/*
 * Keeps one repeating TimerTask per key of security, line type and adjustment, all on a single
 * shared daemon Timer. The listener is called from that timer's thread on each tick. startSchedule
 * cancels any task under the same key before adding its own, so a key never has two running tasks.
 * cancelAll stops the timer itself, and the next start creates a new one.
 */
package com.garviria.gbchart.dataProvide;

import com.garviria.gbchart.model.FQType;
import com.garviria.gbchart.model.LineType;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating refresh timers, one per security, line type and adjustment; each tick is handed to the
 * listener (on the timer's thread).
 */
public class QuoteScheduleTask {
    private final Map<String, TimerTask> tasks = new HashMap<>();
    private Timer timer;
    private OnQuoteScheduleTaskListener listener;

    public interface OnQuoteScheduleTaskListener {
        void onScheduleExecute(String categoryId, LineType lineType, FQType fqType);
    }

    public void setListener(OnQuoteScheduleTaskListener listener) {
        this.listener = listener;
    }

    private static String key(String categoryId, LineType lineType, FQType fqType) {
        return categoryId + "_" + lineType + "_" + fqType;
    }

    /** Starts (or restarts) the timer of this key. */
    public synchronized void startSchedule(final String categoryId, final LineType lineType, final FQType fqType, long delay, long period) {
        cancelSchedule(categoryId, lineType, fqType);
        // Created lazily as a daemon, so it does not keep the process alive; after cancelAll it is
        // null and is rebuilt here, because a cancelled Timer rejects new tasks.
        if (timer == null) timer = new Timer("quote-schedule", true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The listener is read on each tick, so setListener also affects running tasks and
                // a null listener just skips ticks; it runs on the timer thread and must post any
                // view work to the UI thread itself.
                if (listener != null) listener.onScheduleExecute(categoryId, lineType, fqType);
            }
        };
        tasks.put(key(categoryId, lineType, fqType), task);
        timer.schedule(task, delay, period);
    }

    public synchronized void cancelSchedule(String categoryId, LineType lineType, FQType fqType) {
        TimerTask task = tasks.remove(key(categoryId, lineType, fqType));
        if (task != null) task.cancel();
    }

    public synchronized void cancelAll() {
        if (timer != null) timer.cancel();
        timer = null;
        tasks.clear();
    }
}

/*
 * Drives polling with two Runnables on one main-looper Handler: pollTask calls the listener, and
 * stopTask calls stop(). The chain paces itself, since only start() and finishPoll() post
 * pollTask, and running gates both the poll and the reschedule. Configure it with setInterval or
 * setDelayedInterval and with setListener before start(); a changed interval applies from the next
 * scheduled poll.
 */
package com.pribevia.sdk.core.main.polling;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating poll timer on the main looper, interval in seconds (default 300). Each onPoll starts
 * one request; the caller calls finishPoll() when it ends, which schedules the next poll one
 * interval later, so requests do not overlap.
 * setInterval: the first poll runs at once on start(). setDelayedInterval: it runs one interval
 * after start(). stop() stops now; stopDelayed() stops after STOP_DELAY_MS unless start() is
 * called again before.
 */
public class Poller {

    private static final long STOP_DELAY_MS = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalSec = 300;
    /**
     * False by default, so without a call to either setter the first poll waits a full interval.
     */
    private boolean pollAtStart;
    private boolean running;
    private PollListener listener;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // With no listener, no request starts and finishPoll is never called, so polling
            // stalls until start() is called again.
            if (running && listener != null) {
                listener.onPoll(Poller.this);
            }
        }
    };

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public interface PollListener {
        void onPoll(Poller poller);
    }

    public Poller setDelayedInterval(int sec) {
        intervalSec = sec;
        pollAtStart = false;
        return this;
    }

    public Poller setInterval(int sec) {
        intervalSec = sec;
        pollAtStart = true;
        return this;
    }

    public Poller setListener(PollListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts (or restarts) polling and cancels a pending stopDelayed().
     */
    public void start() {
        handler.removeCallbacks(stopTask);
        running = true;
        // For example, setInterval(60) polls at 0 ms, while setDelayedInterval(60) first polls at
        // 60000 ms.
        schedule(pollAtStart ? 0 : intervalMs());
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(pollTask);
        handler.removeCallbacks(stopTask);
    }

    public void stopDelayed() {
        handler.removeCallbacks(stopTask);
        // pollTask stays queued, so polls keep running during the 30-second grace period.
        handler.postDelayed(stopTask, STOP_DELAY_MS);
    }

    /**
     * Called when the request started by onPoll has ended; schedules the next poll.
     */
    public void finishPoll() {
        // After stop(), a request still in flight that finishes here schedules nothing.
        if (running) {
            schedule(intervalMs());
        }
    }

    private void schedule(long delayMs) {
        // At most one poll is pending at a time.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, delayMs);
    }

    private long intervalMs() {
        // The long literal avoids int overflow: 3,000,000 seconds gives 3,000,000,000 ms, which is
        // past Integer.MAX_VALUE.
        return intervalSec * 1000L;
    }
}

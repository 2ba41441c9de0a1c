package com.pribevia.sdk.framework.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each line to every added adapter; with none added nothing is printed.
 */
public final class Logger {

    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void d(String message) {
        log(Log.DEBUG, null, message);
    }

    /** A null tag uses each adapter's own tag. */
    public static void log(int priority, String tag, String message) {
        for (LogAdapter adapter : ADAPTERS) {
            adapter.log(priority, tag, message);
        }
    }
}

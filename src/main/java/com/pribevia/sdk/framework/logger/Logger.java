/*
 * Collects adapters in a static list shared by the whole process.
 */
package com.pribevia.sdk.framework.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the log adapters added in debug.
 */
public final class Logger {

    /**
     * A copy-on-write list lets adapters be added from any thread while others iterate.
     */
    private static final List<AndroidLogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        ADAPTERS.add(adapter);
    }
}

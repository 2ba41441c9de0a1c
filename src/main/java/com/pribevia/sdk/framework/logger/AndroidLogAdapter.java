/*
 * Only stores the strategy passed in; nothing in this class reads it.
 */
package com.pribevia.sdk.framework.logger;

/**
 * A Logcat destination with the given format strategy.
 */
public class AndroidLogAdapter {

    private final PrettyFormatStrategy formatStrategy;

    public AndroidLogAdapter(PrettyFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }
}

/*
 * Prints debug messages under a fixed tag, gated by a flag fixed at construction.
 */
package com.pribevia.sdk.framework.log;

import android.util.Log;

/**
 * A debug log under one tag.
 */
public class SDKLog {

    private final String tag;
    private final boolean enabled;

    /**
     * Package-private, so instances come from LogFactory.getLog.
     */
    SDKLog(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void print(String msg) {
        // When disabled, the message is dropped without reaching Logcat.
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}

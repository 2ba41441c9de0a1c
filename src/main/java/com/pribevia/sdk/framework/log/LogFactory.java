/*
 * Creates SDKLog instances, which are reachable only through getLog.
 */
package com.pribevia.sdk.framework.log;

public final class LogFactory {

    private LogFactory() {
    }

    /**
     * @param enabled when false the log prints nothing
     */
    public static SDKLog getLog(String tag, boolean enabled) {
        return new SDKLog(tag, enabled);
    }
}

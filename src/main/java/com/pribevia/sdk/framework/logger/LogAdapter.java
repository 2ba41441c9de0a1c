package com.pribevia.sdk.framework.logger;

/**
 * A destination for {@link Logger} output.
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}

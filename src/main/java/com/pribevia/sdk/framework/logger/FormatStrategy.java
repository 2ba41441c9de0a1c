package com.pribevia.sdk.framework.logger;

/**
 * Formats a log line and writes it out.
 */
public interface FormatStrategy {
    void log(int priority, String tag, String message);
}

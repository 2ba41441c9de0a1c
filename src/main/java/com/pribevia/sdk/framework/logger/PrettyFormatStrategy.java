package com.pribevia.sdk.framework.logger;

import android.util.Log;

/**
 * Writes to android.util.Log under a fixed tag, optionally preceded by the thread name and the
 * calling stack lines.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        String logTag = onceOnlyTag != null ? onceOnlyTag : tag;
        if (showThreadInfo) {
            Log.println(priority, logTag, "Thread: " + Thread.currentThread().getName());
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            int printed = 0;
            for (StackTraceElement e : trace) {
                if (printed >= methodCount) {
                    break;
                }
                if (e.getClassName().startsWith(PrettyFormatStrategy.class.getPackage().getName() + ".")) {
                    continue;
                }
                Log.println(priority, logTag, "  at " + e);
                printed++;
            }
        }
        Log.println(priority, logTag, message);
    }

    public static class Builder {
        boolean showThreadInfo = true;
        int methodCount = 2;
        String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        public Builder tag(String val) {
            tag = val;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}

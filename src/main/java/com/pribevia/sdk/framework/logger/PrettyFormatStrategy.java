/*
 * Built only through newBuilder; build copies the builder's three values into final fields, so the
 * strategy cannot change afterwards.
 */
package com.pribevia.sdk.framework.logger;

/**
 * Logcat format settings: a fixed tag, with or without the thread name and calling stack lines.
 */
public class PrettyFormatStrategy {

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;

    /**
     * Values are copied, so changing the builder after build does not affect this strategy.
     */
    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults used when a setter is not called: thread info on, two stack lines and the
         * "PRETTY_LOGGER" tag.
         */
        boolean showThreadInfo = true;
        int methodCount = 2;
        String tag = "PRETTY_LOGGER";

        /**
         * Private, so newBuilder is the only way to get one.
         */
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

        /**
         * Each call returns a new strategy from the builder's current values, so one builder can
         * yield several.
         */
        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}

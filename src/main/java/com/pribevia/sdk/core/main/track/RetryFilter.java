package com.pribevia.sdk.core.main.track;

import java.util.HashSet;

import org.json.JSONException;

import error.ResponseException;

class RetryFilter {

    /**
     * Matched by exact class, so subclasses of these exceptions are still retried.
     */
    private static HashSet<Class<?>> noRetryExceptions = new HashSet<>();

    private static int maxRetries = 3;

    static {
        noRetryExceptions.add(ResponseException.class);
        noRetryExceptions.add(JSONException.class);
    }

    /**
     * 根据抛出异常情况，决定是否进行重试
     *
     * @param throwable 抛出的异常
     * @param retries   当前重试次数
     * @return true if retry
     */
    static boolean shouldRetry(Throwable throwable, int retries) {
        // The limit is inclusive: with the default of 3, retries 3 returns true and retries 4
        // returns false.
        if (retries > maxRetries) {
            return false;
        }
        return !noRetryExceptions.contains(throwable.getClass());
    }

    /**
     * 更改重试次数
     *
     * @param max max retry count
     */
    static void setMaxRetries(int max) {
        maxRetries = max;
    }

}

/*
 * Groups the HTTP layer's result interfaces; HttpManager reads the type argument of CommonCallback
 * from the implementing class to choose the result class and its parser.
 */
package com.pribevia.sdk.framework.xutils.common;

/**
 * Result callbacks of the HTTP layer.
 */
public interface Callback {

    /**
     * Called on the main thread: onSuccess or onError, then onFinished.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * @param isOnCallback true when the exception was thrown by onSuccess itself
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}

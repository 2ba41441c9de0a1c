/*
 * Handles the response to the activation report that FirebaseManager.init posts. It ignores
 * success, cancellation and completion, and only prints the stack trace of an error.
 */
package com.pribevia.sdk.core.own.firebase;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.framework.xutils.common.Callback;

class ActiveCallback implements Callback.CommonCallback<HdtResponse>{

    final FirebaseManager manager;

    ActiveCallback(FirebaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(HdtResponse result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

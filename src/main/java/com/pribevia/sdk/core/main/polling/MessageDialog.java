/*
 * A thin wrapper over ViewUtils.showTipsConfirm for poll messages.
 */
package com.pribevia.sdk.core.main.polling;

import android.app.Activity;
import android.text.TextUtils;

import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;

/**
 * Shows a server message from a poll response with a confirm button. A null or empty message
 * shows nothing.
 */
public class MessageDialog {

    public static void show(Activity activity, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The confirm callback is empty, so confirming runs no code here beyond what ViewUtils
        // does itself.
        ViewUtils.showTipsConfirm(activity, msg, new TipsDialog.TipsConfirmCallback() {
            @Override
            public void onConfirm() {
            }
        });
    }
}

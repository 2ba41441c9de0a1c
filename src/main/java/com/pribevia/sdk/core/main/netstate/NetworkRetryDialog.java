/*
 * Asks whether to retry, checks the network once when asked, and reports the outcome through a
 * two-method callback. Each way of closing the dialog calls exactly one callback method, so the
 * caller can treat each show() as one pending question.
 */
package com.pribevia.sdk.core.main.netstate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.NetworkUtils;

/**
 * "Network unavailable, retry?" dialog. Retry reports onSuccess if the network is connected at
 * that moment and onFailure otherwise; cancel and back report onFailure.
 */
public class NetworkRetryDialog {

    public interface NetworkRetryCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * callback is used without a null check, so it must be non-null.
     */
    public static void show(Activity activity, final NetworkRetryCallback callback) {
        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(ResUtil.getString("dlg_network_retry", activity))
                .setPositiveButton(ResUtil.getString("dlg_retry", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked once, at the click. If the device is still
                        // offline, the dialog has already closed and onFailure fires, so a further
                        // retry means calling show() again.
                        if (NetworkUtils.isConnected()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                })
                .setNegativeButton(ResUtil.getString("dlg_cancel", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only back lands here. A button click dismisses the dialog without
                        // cancelling it, so no path reports twice.
                        callback.onFailure();
                    }
                })
                .show();
    }
}

/*
 * Both methods call onSuccess at once when the device is already connected, so no dialog appears
 * in that case. Otherwise one shows a confirm tip with the network_error text, and the other hands
 * off to NetworkRetryDialog. Either way, the caller's NetworkCallback receives the final outcome.
 */
package com.pribevia.sdk.core.main.netstate;

import android.app.Activity;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.NetworkUtils;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;

public class NetworkChecker {
    public static void checkNetworkWithTips(final Activity activity, final NetworkCallback callback) {
        if (NetworkUtils.isConnected()) {
            callback.onSuccess();
            return;
        }

        // Confirming retries nothing; it only checks connectivity again, so onFailure fires if the
        // network is still down.
        ViewUtils.showTipsConfirm(activity, ResUtil.getString("network_error", activity), new TipsDialog.TipsConfirmCallback() {
            @Override
            public void onConfirm() {
                if (NetworkUtils.isConnected()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void checkNetworkWithRetry(final Activity activity, final NetworkCallback callback) {
        if (NetworkUtils.isConnected()) {
            callback.onSuccess();
            return;
        }

        NetworkRetryDialog.show(activity, new NetworkRetryDialog.NetworkRetryCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                // A failure from the retry dialog is checked again here, so a connection that came
                // back in the meantime still reports success.
                if (NetworkUtils.isConnected()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public interface NetworkCallback {
        void onSuccess();

        void onFailure();
    }
}

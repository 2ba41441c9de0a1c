/*
 * Holds static helpers that wrap the framework confirm dialog, turning its callback into the
 * smaller ExitListener.
 */
package com.pribevia.sdk.core.own.common;

import android.app.Activity;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.ConfirmDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;

/**
 * Common dialogs of the own platform.
 */
public class CommonDialogs {

    /**
     * Gets exactly one of its two calls per shown dialog, as the confirm dialog reports it.
     */
    public interface ExitListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Exit confirmation ("confirm_exit_game"): confirm and cancel go straight to the listener.
     */
    public static void showExit(Activity activity, final ExitListener listener) {
        // The listener is called without a null check, so it must not be null, and a missing
        // "confirm_exit_game" string throws before anything is shown.
        ViewUtils.showConfirmDialog(activity, ResUtil.getString("confirm_exit_game", activity), true,
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        listener.onConfirm();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
    }
}

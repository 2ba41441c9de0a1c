/*
 * Keeps at most one loading dialog in a static field shared by all callers, so a show() from any
 * screen replaces the previous dialog. show() reuses the dialog only when it is already showing
 * for the same activity; otherwise it tears down the old one and builds a new one from the
 * loading_helper layout. dismiss() always clears the field, so a later show() starts fresh.
 */
package com.pribevia.sdk.core.main.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.loading.AVLoadingIndicatorView;
import com.pribevia.sdk.framework.view.loading.indicators.BallPulseIndicator;

/**
 * One global modal loading indicator shown around requests. Back closes it; a tap outside does
 * not. hide() and dismiss() are the same operation.
 */
public class LoadingHelper {

    private static Dialog dialog;

    public static void show(Activity activity) {
        // For example, calling show(A) twice keeps one dialog, while show(A) followed by show(B)
        // dismisses A's dialog and opens one on B. A dialog closed with back is no longer showing,
        // so the next show(A) rebuilds it.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        dismiss();
        // Checked after dismiss(), so a null or finishing activity still clears the old dialog but
        // opens no new one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = View.inflate(activity, ResUtil.getLayoutID("loading_helper", activity), null);
        AVLoadingIndicatorView indicator = view.findViewById(ResUtil.getID("loading_helper_avi", activity));
        indicator.setIndicator(new BallPulseIndicator());
        indicator.setIndicatorColor(Color.parseColor("#20A0F1"));
        indicator.show();

        dialog = new Dialog(activity);
        // The owner is recorded so that the reuse check at the top of show() can compare
        // activities.
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Nulled even when the dialog was not showing, for example after back closed it, so the
        // static field never holds a closed dialog.
        dialog = null;
    }

    public static void hide() {
        dismiss();
    }
}

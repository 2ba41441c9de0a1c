/*
 * A launch splash that times itself out with a Handler on the main looper. show() schedules
 * autoDismiss. Whichever closes the dialog first, the timer or the caller, triggers the dismiss
 * listener, which cancels the pending timer and reports onFinish. The app label is read from the
 * package manager at construction.
 */
package com.pribevia.sdk.core.main.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pribevia.sdk.framework.common.ResUtil;

/**
 * Full-screen launch splash showing the app name. It closes itself SHOW_MS after show() (back
 * does nothing), and the callback runs on every dismissal, by itself or by the caller.
 */
public class SplashDialog extends Dialog {

    private static final long SHOW_MS = 1500;

    /**
     * Bound to the main looper, so autoDismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashCallback callback;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            // The check skips the dismiss if the dialog was already closed another way before the
            // timer fired.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public interface SplashCallback {
        void onFinish();
    }

    public SplashDialog(Activity activity, SplashCallback callback) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.callback = callback;
        View view = View.inflate(activity, ResUtil.getLayoutID("splash_dialog", activity), null);
        TextView nameView = view.findViewById(ResUtil.getID("splash_name_tv", activity));
        nameView.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        setContentView(view);
        setCancelable(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the timer here keeps an early dismiss by the caller from leaving a
                // stale autoDismiss queued.
                handler.removeCallbacks(autoDismiss);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Removing first means a second show() restarts the SHOW_MS window instead of queueing
        // another timer. For example, show() at 0 ms and again at 1000 ms closes the dialog at
        // 2500 ms.
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, SHOW_MS);
    }
}

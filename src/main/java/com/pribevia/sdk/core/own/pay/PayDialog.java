/*
 * The WebView is built in setUiBeforeShow with the bridge attached before the page loads. Bridge
 * calls arrive off the main thread and are posted to mainHandler. Every exit goes through dismiss,
 * and the reported flag shared with reportOnce makes sure one result reaches the callback. dismiss
 * also clears pending posts and destroys the WebView, so nothing runs against a closed dialog.
 */
package com.pribevia.sdk.core.own.pay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.webview.SdkWebViewHolder;

import java.util.HashMap;

/**
 * Web pay page. The page talks to it through the JS bridge "fee": paySuccess() reports
 * onPaySuccess(true), googlePay() asks for Google billing with the order's params, close()
 * closes. Any other way out (close button, back, the page's return-to-game) reports
 * onPaySuccess(false). Exactly one result is reported per dialog.
 */
public class PayDialog extends BaseDialog<PayDialog> {

    private final Activity activity;
    private final String url;
    private final boolean whiteBackground;
    private final HashMap<String, String> payParams;
    private final PayDialogCallback callback;
    /**
     * Bound to the main looper because JavascriptInterface methods are called on a WebView thread,
     * not the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SdkWebViewHolder webViewHolder;
    private FrameLayout contentLayout;
    private View closeButton;
    /**
     * Read and written only on the main thread; once true, no further result is reported.
     */
    private boolean reported;

    public interface PayDialogCallback {
        void onPaySuccess(boolean result);

        void onPayRequest(HashMap<String, String> params);
    }

    public PayDialog(Activity activity, String url, boolean showWhiteBackground,
                     HashMap<String, String> payParams, PayDialogCallback callback) {
        super(activity, false);
        this.activity = activity;
        this.url = url;
        this.whiteBackground = showWhiteBackground;
        this.payParams = payParams;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("pay_dialog", mContext), null);
        contentLayout = view.findViewById(ResUtil.getID("pay_content_fl", mContext));
        closeButton = view.findViewById(ResUtil.getID("pay_close_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Back dismisses the dialog, which reports false through dismiss; taps outside do nothing.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        contentLayout.setBackgroundColor(whiteBackground ? Color.WHITE : Color.TRANSPARENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webViewHolder = new SdkWebViewHolder(activity, false);
        contentLayout.addView(webViewHolder.getHolderView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added before loadUrl, because an injected object appears to the page only from the next
        // page load on.
        webViewHolder.getSdkWebView().addJavascriptInterface(new JsBridge(), "fee");
        webViewHolder.setBackGameCallback(new SdkWebViewHolder.BackGameCallback() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        webViewHolder.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // Pending bridge posts are removed right after closing, so for example a close() queued
        // just behind paySuccess() is dropped instead of running.
        super.dismiss();
        mainHandler.removeCallbacksAndMessages(null);
        if (webViewHolder != null) {
            webViewHolder.destroy();
            // Nulling the holder makes a second dismiss skip the destroy step.
            webViewHolder = null;
        }
        if (!reported) {
            // Reaching this point means no bridge result came first, so the exit counts as not
            // paid.
            reported = true;
            callback.onPaySuccess(false);
        }
    }

    /**
     * Runs on the main thread: closes the dialog and reports, unless a result was reported
     * already.
     */
    private void reportOnce(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so two quick bridge calls cannot both report.
                if (reported) {
                    return;
                }
                // Set before dismiss so that dismiss does not also report false; the report then
                // runs with the dialog already closed.
                reported = true;
                dismiss();
                report.run();
            }
        });
    }

    private class JsBridge {

        @JavascriptInterface
        public void paySuccess() {
            reportOnce(new Runnable() {
                @Override
                public void run() {
                    callback.onPaySuccess(true);
                }
            });
        }

        @JavascriptInterface
        public void googlePay() {
            reportOnce(new Runnable() {
                @Override
                public void run() {
                    // Hands the params over exactly as passed to the constructor, with the dialog
                    // already closed.
                    callback.onPayRequest(payParams);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            // Not routed through reportOnce, so dismiss alone decides the result, which is false
            // unless one was already reported.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }
}

/*
 * Builds a WebView inside a full-size FrameLayout and wires three flows. Page loads go through
 * SdkWebViewClient. File inputs launch a chooser activity whose result must be passed back through
 * handleOnActivityResult. The back key walks the page history before falling to BackGameCallback.
 * The holder owns the WebView until destroy.
 */
package com.pribevia.sdk.framework.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A configured WebView (JavaScript and DOM storage on, {@link SdkWebViewClient}) in a FrameLayout
 * that callers add to their own layout. The WebView's background is transparent, so the
 * container's colour shows behind the page.
 */
public class SdkWebViewHolder {
    /** Request code of the file chooser a page opens; its result comes back through handleOnActivityResult. */
    private static final int FILE_CHOOSER_REQUEST_CODE = 5173;

    public interface BackGameCallback {
        /** The user pressed back and the page has no history left. */
        void onBack();
    }

    private final Context context;
    private final FrameLayout holderView;
    private final WebView webView;
    private BackGameCallback backGameCallback;
    /**
     * Set only while a launched chooser waits for its result; cleared after that result is
     * delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public SdkWebViewHolder(Context context) {
        this.context = context;
        holderView = new FrameLayout(context);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Only an Activity can start the chooser for a result; returning false tells
                // WebView that the request was not taken.
                if (!(SdkWebViewHolder.this.context instanceof Activity)) {
                    return false;
                }
                try {
                    ((Activity) SdkWebViewHolder.this.context).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // No app can handle the chooser intent, so the request is declined the same
                    // way.
                    return false;
                }
                // Stored only after the launch has succeeded; returning true obliges this holder
                // to answer the callback later.
                filePathCallback = callback;
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is acted on, so the down event passes on unhandled.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                if (backGameCallback != null) {
                    backGameCallback.onBack();
                    return true;
                }
                // Returning false lets the back key reach the activity when there is no history
                // and no callback.
                return false;
            }
        });
        holderView.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param flag only {@code false} is passed; its meaning is not fixed and it changes nothing
     */
    public SdkWebViewHolder(Activity activity, boolean flag) {
        this(activity);
    }

    public View getHolderView() {
        return holderView;
    }

    public WebView getSdkWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setBackGameCallback(BackGameCallback backGameCallback) {
        this.backGameCallback = backGameCallback;
    }

    /** Hands the file chooser's result to the page that asked for it; other results are ignored. */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled chooser, which tells the page that no file was
        // picked.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a later result with the same code cannot answer the finished request.
        filePathCallback = null;
    }

    /** Removes the WebView from the holder and destroys it. */
    public void destroy() {
        holderView.removeView(webView);
        // The WebView is removed from the holder before destroy; neither should be used after this
        // call.
        webView.destroy();
    }
}

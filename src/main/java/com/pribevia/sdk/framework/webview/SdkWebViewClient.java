/*
 * Logs the URL at page start and finish when the static debug flag is on, after the default
 * WebViewClient handling.
 */
package com.pribevia.sdk.framework.webview;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK web views' client. In debug mode it logs page loads.
 */
public class SdkWebViewClient extends WebViewClient {
    private static final String TAG = "SdkWebViewClient";
    /**
     * Static, so setDebug switches logging for every client at once.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        SdkWebViewClient.debug = debug;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (debug) {
            Log.d(TAG, "page started: " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (debug) {
            Log.d(TAG, "page finished: " + url);
        }
    }
}

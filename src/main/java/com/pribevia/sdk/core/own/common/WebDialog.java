/*
 * Shows a web page inside an SDK dialog and lets the page drive that dialog through a JavaScript
 * object named "fee". The constructors store the URL, title and background choice and register on
 * the Bus. onCreateView inflates the layout and finds its views, setUiBeforeShow builds the web
 * view holder and loads the URL, and dismiss destroys the holder and unregisters. Bridge calls
 * arrive off the UI thread, so each one posts its work to mainHandler. dismiss clears that queue
 * so no queued work runs against a destroyed dialog.
 */
package com.pribevia.sdk.core.own.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.webview.SdkWebViewHolder;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;

import org.json.JSONObject;

import app.sdk.bridge.ActivityResult;
import app.sdk.bridge.ExitResult;

public class WebDialog extends BaseDialog<WebDialog> {

    /**
     * Loaded once in initWebView, and also sent back to the page by urlShow.
     */
    private String url;
    private Activity activity;
    private SdkWebViewHolder webViewHolder;

    private TextView titleView;
    private RelativeLayout closeLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private String title;
    /**
     * Only the four-argument constructor changes this. setUiBeforeShow applies it, and is_bom can
     * override it later.
     */
    private Boolean whiteBackground = false;
    /**
     * Bound to the main looper so that bridge methods, which run on the WebView's JavaScript
     * thread, can hand their UI work to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This registration is undone only in dismiss, so the dialog stays on the Bus until it is
     * dismissed.
     */
    public WebDialog(Activity context, String title, String url) {
        super(context, false);
        this.url = url;
        this.activity = context;
        this.title = title;
        Bus.getDefault().register(this);
    }


    private void initWebView() {
        // contentLayout must already be set by onCreateView, which is why this runs from
        // setUiBeforeShow.
        webViewHolder = new SdkWebViewHolder(activity, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webViewHolder.getHolderView(), layoutParams);
        // Pages reach this bridge as window.fee, and only its @JavascriptInterface methods can be
        // called from script.
        webViewHolder.getSdkWebView().addJavascriptInterface(new JsBridge(), "fee");
        // When the holder reports a back action to the game, the whole dialog closes.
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
        super.dismiss();
        // Drops any bridge work still queued, so a late title or background update cannot touch
        // views after the dialog is gone.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (webViewHolder != null) {
            webViewHolder.destroy();
            // Nulling the holder is how handleNoticeActivityResult and urlShow's posted task know
            // the dialog is gone.
            webViewHolder = null;
        }
        Bus.getDefault().unregister(this);
    }

    public WebDialog(Activity context, String title, String url, boolean showWhiteBackground) {
        super(context, false);
        this.url = url;
        this.activity = context;
        this.title = title;
        this.whiteBackground = showWhiteBackground;
        Bus.getDefault().register(this);
    }

    @Override
    public View onCreateView() {
        // The layout and view ids are looked up by name at runtime. web_dialog must contain
        // header_rl, title_tv, close_rl and rl_content, or the later calls on these fields fail.
        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("web_dialog", activity), null);
        headerLayout = view.findViewById(ResUtil.getID("header_rl", activity));
        titleView = view.findViewById(ResUtil.getID("title_tv", activity));
        closeLayout = view.findViewById(ResUtil.getID("close_rl", activity));
        contentLayout = view.findViewById(ResUtil.getID("rl_content", activity));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        initWebView();
        // Back presses and taps outside close the dialog by default, and the page can change this
        // later through the bridge's setCancelable.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The close button starts hidden. Until something shows it, the dialog closes through
        // back, an outside tap, or the page calling close.
        closeLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (whiteBackground) {
            contentLayout.setBackgroundColor(Color.WHITE);
        } else {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Delivered on the main thread. After dismiss the holder is null, so results are ignored.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void handleNoticeActivityResult(ActivityResult activityResult) {
        if (webViewHolder != null) {
            webViewHolder.handleOnActivityResult(activityResult.getRequestCode(), activityResult.getResultCode(), activityResult.getIntent());
        }
    }

    /**
     * All methods run on the WebView's JavaScript thread, not the UI thread. That is why each one
     * posts to a handler before touching views.
     */
    private class JsBridge {

        @JavascriptInterface
        public void setCancelable(final boolean cancel) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // WebDialog.this is required here. An unqualified setCancelable would resolve
                    // to this bridge method and keep posting itself again instead of changing the
                    // dialog.
                    WebDialog.this.setCancelable(cancel);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Resolves to WebDialog.dismiss, which also clears mainHandler's queue, so any
                    // bridge calls still pending are dropped.
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void showTitle(final String text) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Empty text is ignored, so the header is never shown blank. Non-empty text
                    // makes the header visible again after a hideTitle.
                    if (!TextUtils.isEmpty(text)) {
                        titleView.setText(text);
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideTitle() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    headerLayout.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception, for example when no app handles the URI, is caught and
                        // printed, and the dialog stays open.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @JavascriptInterface
        public void exitGame() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posts the exit event only; the dialog itself is not dismissed here.
                    Bus.getDefault().post(ExitResult.createExitEvent());
                }
            });
        }

        @JavascriptInterface
        public void kefuUrl(final String google_page_url) {
            mainHandler.post(new Runnable() {
                public void run() {
                    //market://details?id=
                    try {
                        if (google_page_url.startsWith("https:")) {
                            String google_play_id = google_page_url.replace("https://play.google.com/store/apps/details?id=", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + google_play_id));
                            activity.startActivity(intent);
                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(google_page_url)));
                        }
                    } catch (ActivityNotFoundException e) {
                        // Only ActivityNotFoundException is caught here, unlike openUrl, which
                        // catches every exception.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 显示内部对话框
         *
         * @param noticeData
         */
        @JavascriptInterface
        public void innerDialog(String noticeData) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Casts mContext to Activity and passes the page's string to NoticeDialog
                    // unchanged. Nothing happens when the notice is dismissed.
                    new NoticeDialog((Activity) mContext, noticeData, new NoticeDialog.DismissCallback() {
                        @Override
                        public void onDismiss() {

                        }
                    }).show();
                }
            });
        }

        @JavascriptInterface
        public void urlShow() {
            // JSONObject.quote turns the URL into a quoted JavaScript string literal with embedded
            // quotes escaped. For example, a"b becomes "a\"b", which gives
            // javascript:urlShow("a\"b").
            final String script = "javascript:urlShow(" + JSONObject.quote(url) + ")";
            // This is posted to the web view rather than to mainHandler, so dismiss does not
            // cancel it. The null check inside run covers a dialog dismissed in between.
            webViewHolder.getSdkWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (webViewHolder == null) return;
                    webViewHolder.getSdkWebView().evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }

        /**
         * 判断是否是 bom
         *
         * @param isBom
         */
        @JavascriptInterface
        public void is_bom(final String isBom) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "0" gives a transparent background. Any other value,
                    // including null, makes it white and overrides the constructor's choice.
                    if ("0".equals(isBom)) {
                        contentLayout.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        contentLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }

    }
}

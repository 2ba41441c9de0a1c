/*
 * Shows a notice inside an SdkWebViewHolder placed in the notice_dialog layout. onCreateView only
 * inflates the layout and finds the views; setUiBeforeShow wires the close paths, attaches the web
 * view and chooses how to load the content. dismiss() is the single exit path: it closes the
 * dialog, destroys the web view and hands the stored callback out at most once.
 */
package com.pribevia.sdk.core.main.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.webview.SdkWebViewHolder;

/**
 * Server notice in a web view. content is either a URL (http/https, loaded as a page) or notice
 * text/HTML (shown as a document). The close button, back and the page's return-to-game all
 * dismiss it, and the callback (may be null) runs once when it has closed.
 */
public class NoticeDialog extends BaseDialog<NoticeDialog> {

    private final String content;
    private DismissCallback callback;
    /**
     * Created in setUiBeforeShow and nulled in dismiss(), so null means there is no live web view.
     */
    private SdkWebViewHolder webViewHolder;
    private FrameLayout contentLayout;
    private View closeButton;

    public interface DismissCallback {
        void onDismiss();
    }

    public NoticeDialog(Activity activity, String content, DismissCallback cb) {
        super(activity, false);
        this.content = content;
        this.callback = cb;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("notice_dialog", mContext), null);
        contentLayout = view.findViewById(ResUtil.getID("notice_content_fl", mContext));
        closeButton = view.findViewById(ResUtil.getID("notice_close_btn", mContext));
        return view;
    }

    /**
     * Uses closeButton and contentLayout, which only onCreateView sets, so it depends on
     * onCreateView having run first.
     */
    @Override
    public void setUiBeforeShow() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webViewHolder = new SdkWebViewHolder(mContext);
        contentLayout.addView(webViewHolder.getHolderView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewHolder.setBackGameCallback(new SdkWebViewHolder.BackGameCallback() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        String text = content == null ? "" : content.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            webViewHolder.loadUrl(text);
        } else {
            // The base URL is null, so relative links in the notice text have no base to resolve
            // against.
            webViewHolder.getSdkWebView().loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, so the window is gone before its web view is destroyed.
        super.dismiss();
        // Guarded and then nulled, so a repeated dismiss() does not destroy the holder twice.
        if (webViewHolder != null) {
            webViewHolder.destroy();
            webViewHolder = null;
        }
        // Cleared before the call so a second dismiss does not report again.
        DismissCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onDismiss();
        }
    }
}

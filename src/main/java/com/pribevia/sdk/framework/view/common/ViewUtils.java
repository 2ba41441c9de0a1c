/*
 * Static entry points show a toast or build and show a TipsDialog or ConfirmDialog.
 * Package-private helpers make the panel, text and buttons that both dialogs use. Sizes come from
 * dp with the context passed in, so none of this needs Utils.init.
 */
package com.pribevia.sdk.framework.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Tips and confirmation dialogs shown by the SDK. The dialogs' views are built in code: dark text
 * and buttons on a white panel.
 */
public class ViewUtils {
    /**
     * Button labels shared by both dialogs.
     */
    static final String CONFIRM_TEXT = "確定";
    static final String CANCEL_TEXT = "取消";

    private ViewUtils() {
    }

    /** A short toast. */
    public static void sdkShowTips(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A message with one confirm button; the callback runs when it is tapped. */
    public static void showTipsConfirm(Activity activity, String msg, TipsDialog.TipsConfirmCallback callback) {
        // A null title makes TipsDialog leave out the title view.
        new TipsDialog(activity, null, msg, callback).show();
    }

    /** As {@link #showTipsConfirm(Activity, String, TipsDialog.TipsConfirmCallback)}, with a title. */
    public static void showTipsConfirm(Activity activity, String title, String content, TipsDialog.TipsConfirmCallback callback) {
        new TipsDialog(activity, title, content, callback).show();
    }

    /** Asks whether to go and download the named app or page; the name may be empty. */
    public static void showDownloadConfirm(Activity activity, String name, TipsDialog.TipsConfirmCallback callback) {
        // Only the wording changes with the name; the callback still runs when the single button
        // is tapped.
        String msg = TextUtils.isEmpty(name) ? "是否前往下載？" : "是否前往下載 " + name + "？";
        new TipsDialog(activity, null, msg, callback).show();
    }

    /** A message with confirm and cancel buttons; {@code cancelable} lets the back key cancel it. */
    public static void showConfirmDialog(Activity activity, String msg, boolean cancelable, ConfirmDialog.ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity, msg, callback);
        // ConfirmDialog never calls setCancelable itself, so this value holds for every show.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    static int dp(Context context, int value) {
        // Truncates instead of rounding, unlike SizeUtils.dp2px: 12 dp at density 1.33 gives
        // 15.96, so 15.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** A vertical white panel for a dialog's content. */
    static LinearLayout newPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 20);
        panel.setPadding(pad, pad, pad, pad);
        // A minimum width of 280 dp keeps short messages from producing a narrow dialog.
        panel.setMinimumWidth(dp(context, 280));
        return panel;
    }

    static TextView newText(Context context, String text, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // The size is read as sp, so it follows the user's font scale.
        view.setTextSize(sizeSp);
        return view;
    }

    static Button newButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        return button;
    }
}

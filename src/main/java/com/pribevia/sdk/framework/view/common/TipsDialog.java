/*
 * Builds a panel with an optional bold title, the message and one trailing confirm button.
 * setUiBeforeShow makes the dialog non-cancelable and binds the button to the optional callback.
 * BaseDialog makes the panel once, when it creates the dialog; the binding runs on every show.
 */
package com.pribevia.sdk.framework.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevia.sdk.framework.view.dialog.BaseDialog;

/**
 * An optional title, a message and one confirm button. Tapping the button closes the dialog and
 * then runs the callback. Back and outside taps do nothing, so the callback is the only way on.
 */
public class TipsDialog extends BaseDialog<TipsDialog> {

    public interface TipsConfirmCallback {
        void onConfirm();
    }

    private final String title;
    private final String message;
    private final TipsConfirmCallback callback;
    private Button confirmButton;

    /**
     * @param title    shown above the message unless empty
     * @param callback may be null: the button then only closes the dialog
     */
    public TipsDialog(Context context, String title, String message, TipsConfirmCallback callback) {
        super(context, false);
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        LinearLayout panel = ViewUtils.newPanel(mContext);
        // A null title skips the title view too; the helpers without a title pass null.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = ViewUtils.newText(mContext, title, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // The 12 dp bottom padding separates the title from the message.
            titleView.setPadding(0, 0, 0, ViewUtils.dp(mContext, 12));
            panel.addView(titleView);
        }
        panel.addView(ViewUtils.newText(mContext, message, 15));
        confirmButton = ViewUtils.newButton(mContext, ViewUtils.CONFIRM_TEXT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gravity on the child's params aligns the button to the trailing edge of the vertical
        // panel.
        params.gravity = Gravity.END;
        params.topMargin = ViewUtils.dp(mContext, 16);
        panel.addView(confirmButton, params);
        return panel;
    }

    @Override
    public void setUiBeforeShow() {
        // Set on every show, so it overrides any setCancelable a caller made earlier.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}

/*
 * Builds a message panel with a trailing row of cancel and confirm buttons, and wires both buttons
 * and the cancel listener to one ConfirmCallback. BaseDialog calls onCreateView once when the
 * dialog is created and setUiBeforeShow on every show, so the buttons exist before any listener is
 * set. Cancelability is left to the caller, who sets it with setCancelable before show.
 */
package com.pribevia.sdk.framework.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribevia.sdk.framework.view.dialog.BaseDialog;

/**
 * A message with cancel and confirm buttons. Either button closes the dialog and then runs the
 * matching callback; cancelling with back (when cancelable) runs {@code onCancel} too. Outside
 * taps do nothing.
 */
public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    private final String message;
    private final ConfirmCallback callback;
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context, String message, ConfirmCallback callback) {
        super(context, false);
        this.message = message;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        LinearLayout panel = ViewUtils.newPanel(mContext);
        panel.addView(ViewUtils.newText(mContext, message, 15));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END pushes the row to the trailing edge; confirm is added last, so it sits at
        // the end, 12 dp after cancel.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, ViewUtils.dp(mContext, 16), 0, 0);
        cancelButton = ViewUtils.newButton(mContext, ViewUtils.CANCEL_TEXT);
        confirmButton = ViewUtils.newButton(mContext, ViewUtils.CONFIRM_TEXT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ViewUtils.dp(mContext, 12);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton, params);
        panel.addView(buttons);
        return panel;
    }

    @Override
    public void setUiBeforeShow() {
        setCanceledOnTouchOutside(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the OnCancelListener, so onCancel runs
                // once here and never for the confirm button.
                dismiss();
                callback.onCancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through the back key when the dialog is cancelable; cancel already
                // closes the dialog, so no dismiss is needed here.
                callback.onCancel();
            }
        });
    }
}

/*
 * Shows a bind dialog with Facebook, Twitter, Google Play and close buttons. Clicking Facebook or
 * Google records the bind type in BindManager's static field and starts that manager's sign-in;
 * close dismisses the dialog. onCreateView looks up the buttons that setUiBeforeShow then wires,
 * so it must run first. dismiss drops the manager reference, so after it the bind buttons do
 * nothing.
 */
package com.pribevia.sdk.core.own.account.bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;

public class BindDialog extends BaseDialog<BindDialog> implements View.OnClickListener {
    private LinearLayout facebookButton, twitterButton, googleButton;
    private RelativeLayout closeButton;
    private BindManager bindManager;

    public BindDialog(Activity mContext, BindManager bindManager) {
        super(mContext, false);
        this.bindManager = bindManager;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the reference makes the null checks in onClick ignore any later Facebook or
        // Google click.
        bindManager = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == facebookButton.getId()) {
            if (bindManager != null) {
                // The type is stored before the sign-in starts so that BindManager.showBindError
                // picks the matching failure tip.
                BindManager.bindType = "bind_facebook";
                bindManager.bindFacebook();
            }
        } else if (v.getId() == googleButton.getId()) {
            if (bindManager != null) {
                BindManager.bindType = "bind_googlePlay";
                bindManager.bindGooglePlay();
            }
        } else if (v.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout and view IDs are resolved by name at runtime through ResUtil, and the view is
        // inflated with no parent.
        View view = inflater.inflate(ResUtil.getLayoutID("bind_dialog", mContext), null);
        facebookButton = view.findViewById(ResUtil.getID("fb_ll", mContext));
        twitterButton = view.findViewById(ResUtil.getID("twitter_ll", mContext));
        googleButton = view.findViewById(ResUtil.getID("google_ll", mContext));
        closeButton = view.findViewById(ResUtil.getID("close_rl", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The back key still cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
}

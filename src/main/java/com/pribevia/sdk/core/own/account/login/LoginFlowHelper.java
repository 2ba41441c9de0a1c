/*
 * Builds the new-account dialog in two steps: onCreateView inflates the layout by resource name
 * and keeps its two text views and button, then setUiBeforeShow fills them from the constructor
 * values, so the views must be found before the texts are set.
 */
package com.pribevia.sdk.core.own.account.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;

import touch.FinishListener;

/**
 * Shows the name and password of a newly created account so the user can note them. Only the
 * confirm button closes it (back and outside taps do nothing); it then calls the listener, which
 * completes the login.
 */
public class LoginFlowHelper extends BaseDialog<LoginFlowHelper> {

    /**
     * Set once in the constructor and only read in setUiBeforeShow to fill the two labels.
     */
    private final String userName;
    private final String userPwd;
    private final FinishListener listener;
    private TextView nameView;
    private TextView pwdView;
    private View confirmButton;

    public LoginFlowHelper(Activity activity, String userName, String userPwd, FinishListener listener) {
        super(activity, false);
        this.userName = userName;
        this.userPwd = userPwd;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        // The root is null, so the inflated view is not attached here and the dialog places it.
        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("flow_dialog", mContext), null);
        nameView = view.findViewById(ResUtil.getID("flow_name_tv", mContext));
        pwdView = view.findViewById(ResUtil.getID("flow_pwd_tv", mContext));
        confirmButton = view.findViewById(ResUtil.getID("flow_confirm_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Each label is a string resource formatted with the value, and ResUtil.getString throws
        // when that resource is missing.
        nameView.setText(String.format(ResUtil.getString("dlg_flow_account", mContext), userName));
        pwdView.setText(String.format(ResUtil.getString("dlg_flow_password", mContext), userPwd));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is gone by the time the
                // login completes; a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}

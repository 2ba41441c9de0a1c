/*
 * Shows a non-cancelable dialog with a saved account's name and a pulsing loader while that
 * account's stored name and password are posted as a login request. Each result waits on the
 * main-thread handler until at least MIN_LOADING_MS after the request began. It then passes the
 * parsed user to LoginController, hands over to the switch-account listener, or shows a
 * network-error tip. The switchedAccount flag is shared between the switch button and these
 * delayed callbacks, so once the user switches, any later result does nothing.
 */
package com.pribevia.sdk.core.own.account.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.UserInfoParams;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.view.loading.AVLoadingIndicatorView;
import com.pribevia.sdk.framework.view.loading.indicators.BallPulseIndicator;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import app.userstore.UserInfo;

/**
 * 自动登录弹窗
 */
public class AutoLoginDialog extends BaseDialog<AutoLoginDialog> {

    public interface AccountSwitchListener {
        void onSwitchAccount();
    }

    private LoginController loginCallback;
    private UserInfo accountInfo;
    private boolean switchedAccount = false;//用于判断是否切换账号先于登录接口返回
    private AccountSwitchListener switchListener;

    private TextView userNameView;
    private Button switchAccountButton;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Bound to the main looper, so delayed result handling runs on the UI thread whichever thread
     * delivers the HTTP callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long startTime = 0;

    private static final int MIN_LOADING_MS = 3000;

    public AutoLoginDialog(Context context, LoginController loginCallback, UserInfo accountInfo, AccountSwitchListener switchListener) {
        super(context, false);

        this.loginCallback = loginCallback;
        this.accountInfo = accountInfo;
        this.switchListener = switchListener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID("auto_login_dialog", mContext), null);

        switchAccountButton = view.findViewById(ResUtil.getID("switch_account_btn", mContext));
        userNameView = view.findViewById(ResUtil.getID("user_name_tv", mContext));
        loadingIndicator = view.findViewById(ResUtil.getID("loading_avi", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Back presses and outside touches cannot close the dialog, so closing is left to the
        // switch button and the result handlers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing: the flag stays false and the dialog
                // stays open. Setting the flag before dismissing makes any still-pending login
                // result return early.
                if (switchListener != null) {
                    switchedAccount = true;
                    switchListener.onSwitchAccount();
                    dismiss();
                }
            }
        });


        userNameView.setText(accountInfo.getUserName());

        loadingIndicator.setIndicator(new BallPulseIndicator());
        loadingIndicator.setIndicatorColor(Color.parseColor("#20A0F1"));
        loadingIndicator.show();

        requestAutoLogin(accountInfo);
    }


    private void requestAutoLogin(UserInfo accountInfo) {
        // Taken just before posting; both delay calculations below measure elapsed time from this
        // value.
        startTime = System.currentTimeMillis();

        final UserInfoParams params = new UserInfoParams(accountInfo.getUserName(), accountInfo.getUserPwd());

        // 结果至少在开始请求后 MIN_LOADING_MS 毫秒才处理，保证加载动画可见
        x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
            // Cancellation gets no handling here, so the loader keeps running and no listener is
            // told.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(final Throwable throwable, boolean isOnCallback) {
                // The delay is the part of MIN_LOADING_MS still left. A reply after 1200 ms waits
                // 1800 ms more. A reply after 4000 ms gives -1000, which the handler runs at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (switchedAccount) return;

                        // An ApiException is treated as the saved account being rejected and leads
                        // to account switching. Any other failure only shows the tip, leaving the
                        // dialog and its loader on screen.
                        if (throwable instanceof error.ApiException) {
                            switchListener.onSwitchAccount();
                            dismiss();
                        } else {
                            ViewUtils.sdkShowTips(mContext, ResUtil.getString("fw_common_net_error_tips", mContext));
                        }
                    }
                }, MIN_LOADING_MS - System.currentTimeMillis() + startTime);
            }

            @Override
            public void onSuccess(final HdtResponse response) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (switchedAccount) return;

                        // This local shadows the field. A null parse result means the response
                        // held no usable user, so the flow falls back to switching accounts
                        // instead of reporting success.
                        UserInfo accountInfo = UserInfo.parseLegacy(response.data);
                        if (accountInfo != null) {
                            loginCallback.onLoginSuccess(response, accountInfo);
                        } else {
                            switchListener.onSwitchAccount();
                            dismiss();
                        }
                    }
                }, MIN_LOADING_MS - System.currentTimeMillis() + startTime);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}

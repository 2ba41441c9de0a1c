/*
 * Shows a non-cancelable login dialog with an account-login panel and a registration panel, plus
 * Facebook, Google and guest entry points, and passes every outcome to the LoginController it was
 * built with. setUiBeforeShow wires all the listeners and pre-fills the first stored account. The
 * four login buttons all go through onLoginTypeClick, which debounces taps and checks the
 * agreement flag before dispatchLoginType picks login, thirdPartyLogin or retryAutoLogin. Requests
 * go through x.http().post, and their callbacks either hand a parsed UserInfo to onLoginSuccess or
 * show a tip. Closing posts a cancel result on the Bus, as a LoginEvent or a SwitchResult
 * depending on LoginController.isSwitchingAccount.
 */
package com.pribevia.sdk.core.own.account.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.UserSessionParam;
import com.pribevia.sdk.core.http.params.RegisterParams;
import com.pribevia.sdk.core.http.params.TokenParams;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.main.common.LoadingHelper;
import com.pribevia.sdk.core.own.view.ItemListPopup;
import com.pribevia.sdk.core.own.view.SDKClearEditText;
import com.pribevia.sdk.core.own.view.SDKHorseTextView;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.BaseDialog;
import com.pribevia.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.pribevia.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.LinkedList;

import app.userstore.UserInfo;
import app.userstore.UserStore;
import error.ResponseException;
import result.LoginEvent;
import result.SwitchResult;

/**
 * 账号登录页面
 */
public class LoginDialog extends BaseDialog<LoginDialog> implements View.OnClickListener {
    /**
     * Receives login results and third-party hand-offs. dismiss sets it to null, and onClick then
     * ignores login and close taps.
     */
    private LoginController loginListener;
    private LinearLayout loginLayout, registerLayout;
    private TextView guestButton;
    private RelativeLayout backLayout, closeLayout;
    /**
     * Built again on every tap of the account dropdown button, so each popup lists the users
     * stored at that moment.
     */
    private ItemListPopup pickerDialog;
    private ImageView facebookIcon, googleIcon;
    private TextView agreeText;
    private CheckBox agreeCheckBox;
    private SDKHorseTextView horseText; // 跑马灯提示文本

    private SDKClearEditText userEdit, pwdEdit;
    private ImageButton userListButton, pwdEyesButton;// 账号下拉、密码可见按钮
    private Button loginButton;// 登录按钮
    private TextView accountRegText, accountDeleteText; // 登录面板上注册、注销文本
    private View userLine;
    private SDKClearEditText regUserEdit, regPwdEdit, regRepwdEdit; // 注册面板
    private ImageButton regPwdEyesButton, regRepwdEyesButton;// 密码可见按钮
    private Button regButton;

    /**
     * Internal click codes passed from onClick through onLoginTypeClick to dispatchLoginType. They
     * are separate from the "1"/"2" type strings that thirdPartyLogin sends.
     */
    private static final int FACEBOOK_TYPE = 1;
    private static final int GOOGLE_TYPE = 2;
    private static final int GUEST_TYPE = 3;
    private static final int LOGIN_TYPE = 4;

    /**
     * Each flag records the state of one eye toggle. The toggle listener flips the flag, then
     * derives the input type and icon from it.
     */
    private boolean pwdVisible = false; // 密码是否可见
    private boolean regPwdVisible = false; // 注册密码可见标记
    private boolean regRepwdVisible = false; // 注册确认密码可见标记

    /**
     * Kept in step with agreeCheckBox in both directions: the checkbox listener writes it, and the
     * agreement dialog callbacks set the flag and the checkbox together.
     */
    private boolean agreed = true; // 是否同意协议（默认同意）
    private AgreementDialog agreementDialog; // 协议弹窗
    /**
     * Milliseconds from System.currentTimeMillis. It is shared by all four login buttons, so a tap
     * on one blocks a tap on any other for one second.
     */
    private long lastClickTime = 0; // 上次点击时间，用于防抖

    public LoginDialog(Activity context, LoginController loginListener) {
        super(context, false);
        this.loginListener = loginListener;
    }

    @Override
    public void dismiss() {
        // Clearing the listener after the dialog closes makes onClick drop any login or close tap
        // that still arrives.
        super.dismiss();
        // 清除回调
        loginListener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Only the six views that setUiBeforeShow registers with this
        // listener can reach this method.
        if (v.getId() == facebookIcon.getId()) {
            if (loginListener != null)
                onLoginTypeClick(FACEBOOK_TYPE);// fb登录
        } else if (v.getId() == googleIcon.getId()) {
            if (loginListener != null)
                onLoginTypeClick(GOOGLE_TYPE);// google登录
        } else if (v.getId() == guestButton.getId()) {
            if (loginListener != null)
                onLoginTypeClick(GUEST_TYPE);// 游客登录
        } else if (v.getId() == loginButton.getId()) {
            if (loginListener != null)
                onLoginTypeClick(LOGIN_TYPE);// 账号登录
        } else if (v.getId() == closeLayout.getId()) {
            // 关闭按钮
            if (loginListener != null) {
                // The cancel is reported on the Bus as a switch result while an account switch is
                // in progress, and as a failed login otherwise. Both use USER_CANCEL.
                if (!LoginController.isSwitchingAccount) {
                    Bus.getDefault().post(LoginEvent.getFail(HdtConstants.Status.USER_CANCEL, "user cancel."));
                } else {
                    Bus.getDefault().post(SwitchResult.withSwitch(HdtConstants.Status.USER_CANCEL, "user cancel."));
                }
                // The dismiss sits inside the listener check, so once the listener is cleared a
                // second close tap does nothing.
                dismiss();
            }
        } else if (v.getId() == agreeText.getId()) {
            // Tapping the agreement text opens the dialog without starting a login. Accept or
            // refuse only syncs the flag and the checkbox.
            showAgreementDialog(new AgreementDialog.AgreementListener() {
                @Override
                public void onAccept() {
                    agreed = true;
                    agreeCheckBox.setChecked(true);
                }

                @Override
                public void onRefuse() {
                    agreed = false;
                    agreeCheckBox.setChecked(false);
                }
            });
        }
    }

    @Override
    public View onCreateView() {
        // Every layout and view id is looked up by name through ResUtil. setUiBeforeShow
        // dereferences each of these fields, so every name must exist in the inflated layout.
        View view = View.inflate(mContext, ResUtil.getLayoutID("login_dialog", mContext), null);
        loginLayout = view.findViewById(ResUtil.getID("login_ll", mContext));
        registerLayout = view.findViewById(ResUtil.getID("reg_ll", mContext));

        guestButton = view.findViewById(ResUtil.getID("gust_bt", mContext));
        backLayout = view.findViewById(ResUtil.getID("tn_ova_back_rl", mContext));
        closeLayout = view.findViewById(ResUtil.getID("tn_ova_close_rl", mContext));
        facebookIcon = view.findViewById(ResUtil.getID("tn_ova_fb_ll", mContext));
        googleIcon = view.findViewById(ResUtil.getID("tn_ova_google_ll", mContext));
        agreeText = view.findViewById(ResUtil.getID("tn_ova_agree_tv", mContext));
        agreeCheckBox = view.findViewById(ResUtil.getID("tn_ova_agree_checkbox", mContext));

        horseText = view.findViewById(ResUtil.getID("horse_tv", mContext));
        userEdit = view.findViewById(ResUtil.getID("user_et", mContext));
        pwdEdit = view.findViewById(ResUtil.getID("pwd_et", mContext));
        userListButton = view.findViewById(ResUtil.getID("user_ext_ibtn", mContext));
        pwdEyesButton = view.findViewById(ResUtil.getID("pwd_eyes_ibtn", mContext));
        loginButton = view.findViewById(ResUtil.getID("login_btn", mContext));

        accountRegText = view.findViewById(ResUtil.getID("account_reg_tv", mContext));
        accountDeleteText = view.findViewById(ResUtil.getID("account_delete_tv", mContext));

        userLine = view.findViewById(ResUtil.getID("user_line", mContext));

        regUserEdit = view.findViewById(ResUtil.getID("reg_user_et", mContext));
        regPwdEdit = view.findViewById(ResUtil.getID("reg_pwd_et", mContext));
        regRepwdEdit = view.findViewById(ResUtil.getID("reg_repwd_et", mContext));
        regPwdEyesButton = view.findViewById(ResUtil.getID("reg_pwd_eyes_ibtn", mContext));
        regRepwdEyesButton = view.findViewById(ResUtil.getID("reg_repwd_eyes_ibtn", mContext));
        regButton = view.findViewById(ResUtil.getID("reg_btn", mContext));
        return view;
    }


    @Override
    public void setUiBeforeShow() {

        // Neither a back press nor an outside touch closes the dialog. It ends only through
        // dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The close control is hidden here and again in every panel switch below.
        closeLayout.setVisibility(View.GONE);
        // When stored accounts exist, the first entry fills both fields. For example, if the first
        // user is "abc" with a four-character password, both carets land at the end of the text.
        LinkedList<UserInfo> userInfoList = UserStore.loadUsers();
        if (userInfoList != null && !userInfoList.isEmpty()) {// 有本地账号时默认加载
            userEdit.setText(userInfoList.getFirst().getUserName());
            pwdEdit.setText(userInfoList.getFirst().getUserPwd());
            userEdit.setSelection(userEdit.getText().length());
            pwdEdit.setSelection(pwdEdit.getText().length());
        }
        // 下拉列表展示已登录过的账号列表
        userListButton.setVisibility(View.VISIBLE);
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is read again on every tap, so accounts removed in an earlier popup no
                // longer appear. With no stored users the tap does nothing.
                if (UserStore.loadUsers() != null && !UserStore.loadUsers().isEmpty()) {
                    // The popup is as wide as the measured userLine, so it lines up under the
                    // account row.
                    pickerDialog = new ItemListPopup(mContext, userLine.getWidth(), UserStore.loadUsers(), new ItemListPopup.PopupListener() {
                        @Override
                        public void onItemSelected(UserInfo userInfo) {
                            userEdit.setText(userInfo.getUserName());
                            pwdEdit.setText(userInfo.getUserPwd());
                            userEdit.setSelection(userEdit.getText().length());
                            pwdEdit.setSelection(pwdEdit.getText().length());
                            // Picking an account overwrites both fields and restores the underline
                            // color that was cleared when the popup opened.
                            userLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
                        }

                        @Override
                        public void onDismiss() {
                            // The fields are cleared only when the store comes back non-null and
                            // empty. A null result leaves the text as it is.
                            if (UserStore.loadUsers() != null && UserStore.loadUsers().isEmpty()) {// 都被删除后清空编辑框
                                userEdit.getText().clear();
                                pwdEdit.getText().clear();
                            }
                            userLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
                        }
                    });
                    // The underline is made transparent while the popup is open. Both popup
                    // callbacks set it back.
                    userLine.setBackgroundColor(Color.TRANSPARENT);
                    pickerDialog.showAt(userLine);
                }
            }
        });

        // 同意协议复选框
        agreeCheckBox.setChecked(agreed);
        // The checkbox is set from agreed before this listener is attached. From then on, every
        // check change, including ones made in code by the agreement callbacks, writes back into
        // agreed.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        // 跑马灯提示
        if (TextUtils.isEmpty(SDKData.getUserHorsePrompt())) {
            // With no prompt configured, the marquee row is removed entirely.
            horseText.setVisibility(View.GONE);
        } else {
            horseText.setVisibility(View.VISIBLE);
            // The prompt is shown twice in a row, so a prompt "Hi" displays as "HiHi".
            horseText.setText(SDKData.getUserHorsePrompt() + SDKData.getUserHorsePrompt());
        }

        // 注册面板：返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPanel();
            }
        });
        // 登录面板：注册按钮
        accountRegText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterPanel();
            }
        });
        accountDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm tip is shown on HdtSdkImpl.getCurrentActivity, not on this dialog's
                // context.
                ViewUtils.showTipsConfirm(HdtSdkImpl.getCurrentActivity(), ResUtil.getString("account_delete_tips", mContext), new TipsDialog.TipsConfirmCallback() {
                    @Override
                    public void onConfirm() {
                    }
                });
            }
        });
        // 登录面板：密码可见按钮
        pwdVisible = false;
        // Each show resets the login eye toggle to the closed icon with its flag false. The input
        // type is not changed here; it stays as it was until the first toggle.
        pwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
        pwdEyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdVisible) {
                    pwdVisible = false;
                } else {
                    pwdVisible = true;
                }
                if (!pwdVisible) {// 密码不可见
                    // The password variation masks the text, and the visible-password variation
                    // shows it in plain form. Both keep TYPE_CLASS_TEXT.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {// 密码可见
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }
                // Changing the input type can move the caret, so it is put back at the end. The
                // check skips this when the field is empty.
                if (!TextUtils.isEmpty(pwdEdit.getText())) {
                    pwdEdit.setSelection(pwdEdit.getText().length());
                }
            }
        });
        // 注册面板：密码可见按钮
        regPwdVisible = false;
        // Same reset as the login toggle, applied to the registration password field.
        regPwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
        regPwdEyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regPwdVisible) {
                    regPwdVisible = false;
                } else {
                    regPwdVisible = true;
                }
                if (!regPwdVisible) {// 密码不可见
                    regPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    regPwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {// 密码可见
                    regPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    regPwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }
                if (!TextUtils.isEmpty(regPwdEdit.getText())) {
                    regPwdEdit.setSelection(regPwdEdit.getText().length());
                }
            }
        });
        // 注册面板：确认密码可见按钮
        regRepwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
        // Unlike the other two toggles, setUiBeforeShow does not reset regRepwdVisible. The icon
        // is set to closed, but the flag keeps its value from the last toggle.
        regRepwdEyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regRepwdVisible) {
                    regRepwdVisible = false;
                } else {
                    regRepwdVisible = true;
                }
                if (!regRepwdVisible) {// 密码不可见
                    regRepwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    regRepwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {// 密码可见
                    regRepwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    regRepwdEyesButton.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }
                if (!TextUtils.isEmpty(regRepwdEdit.getText())) {
                    regRepwdEdit.setSelection(regRepwdEdit.getText().length());
                }
            }
        });

        // 注册面板：注册按钮
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // When the guest switch is off the button is hidden. Its click listener stays attached.
        if (!SDKData.getGuestLoginSwitchStatus()) {
            guestButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示登录面板
     */
    private void showLoginPanel() {
        // Returns to the login panel from registration or from the back-only state that
        // showBackPanel leaves.
        closeLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
    }

    /**
     * 账号密码登录
     */
    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty. Each failed check
        // shows a tip and sends no request.
        final String uname = userEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_account", mContext));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_pwd", mContext));
            return;
        }
        // The loading indicator is cast to Activity, so the dialog must be built with an Activity.
        // It is hidden at the start of onSuccess and of onError.
        LoadingHelper.show((Activity) mContext);
        UserSessionParam params = new UserSessionParam(uname, pwd);
        x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                LoadingHelper.hide();
                // A response whose data cannot be parsed into a user is treated as a failure: a
                // tip is shown and the controller is not called.
                UserInfo user = UserInfo.parseLegacy(result.data);
                if (user != null) {
                    loginListener.onLoginSuccess(result, user);
                } else {
                    ViewUtils.sdkShowTips(mContext, "user data parse error, please try again.");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingHelper.hide();
                // Only a ResponseException carries a server message, and that message is shown as
                // is. Any other throwable shows the generic network tip.
                if (ex instanceof ResponseException) {
                    String errMsg = ((ResponseException) ex).getServerMsg();
                    ViewUtils.sdkShowTips(mContext, errMsg);
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示注册面板
     */
    private void showRegisterPanel() {
        // Shows registration with the back control that leads to showLoginPanel. The login panel
        // is hidden, not reset, so its field text is kept.
        loginLayout.setVisibility(View.GONE);
        closeLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 游戏注册接口
     */
    private void register() {
        // The checks run in this order: account, match, then empty password. For example, if both
        // password fields are empty, "".equals("") passes and the empty-password tip is shown.
        // With "a" and an empty repeat field, the mismatch tip comes first.
        final String uname = regUserEdit.getText().toString().trim();
        final String password = regPwdEdit.getText().toString().trim();
        final String repassword = regRepwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_account", mContext));
            return;
        }
        if (!repassword.equals(password)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_pwd_nomatch", mContext));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_pwd", mContext));
            return;
        }
        // No loading indicator is shown for this request, so the only feedback is the user dialog
        // or a tip.
        RegisterParams gameAccountReg = new RegisterParams(uname, password);
        x.http().post(gameAccountReg, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(final HdtResponse result) {
                // 解析返回数据并弹出用户信息
                final UserInfo user = UserInfo.parseLegacy(result.data);
                if (user != null) {
                    // After registering, the controller first shows the user dialog.
                    // onLoginSuccess is reported only when that dialog's FinishListener fires,
                    // using the response and user captured here.
                    loginListener.showUserDialog(user, new touch.FinishListener() {
                        @Override
                        public void onFinish() {
                            loginListener.onLoginSuccess(result, user);
                        }
                    });
                } else {
                    ViewUtils.sdkShowTips(mContext, "user data parse error, please try again.");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ResponseException) {
                    String errMsg = ((ResponseException) ex).getServerMsg();
                    ViewUtils.sdkShowTips(mContext, errMsg);
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 分发登录类型点击事件
     */
    private void dispatchLoginType(int loginType) {
        // Maps the click codes to the server type strings: Facebook sends "2" and Google sends
        // "1", as thirdPartyLogin documents. Guest sends no request here and defers to
        // retryAutoLogin.
        switch (loginType) {
            case FACEBOOK_TYPE:
                thirdPartyLogin("2");
                break;
            case GOOGLE_TYPE:
                thirdPartyLogin("1");
                break;
            case GUEST_TYPE:
                loginListener.retryAutoLogin();
                break;
            case LOGIN_TYPE:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * 只显示返回按钮
     */
    private void showBackPanel() {
        // Hides both panels so that only the back control remains. Tapping it leads back through
        // showLoginPanel.
        closeLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 登录按钮点击统一入口（含同意协议校验和防抖）
     */
    private void onLoginTypeClick(final int loginType) {
        // Debounce example: taps at 10,000 ms and 10,800 ms give a difference of 800, so the
        // second is dropped. A dropped tap does not update lastClickTime, so a tap at 11,000 ms
        // passes.
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 1000) {
            return;
        }
        lastClickTime = current;
        // If the user has not agreed, the requested type is captured and runs only from onAccept.
        // A refusal drops the attempt, though the debounce time is already recorded.
        if (!agreed) {
            // 未同意，弹窗提示协议
            showAgreementDialog(new AgreementDialog.AgreementListener() {
                @Override
                public void onAccept() {
                    agreed = true;
                    agreeCheckBox.setChecked(true);
                    dispatchLoginType(loginType);
                }

                @Override
                public void onRefuse() {
                    agreed = false;
                    agreeCheckBox.setChecked(false);
                }
            });
        } else {
            dispatchLoginType(loginType);
        }
    }

    /**
     * 第三方登录接口
     *
     * @param type 第三方类型 1: google, 2: facebook
     */
    private void thirdPartyLogin(final String type) {
        // The token request decides the path. On success the controller starts the provider's own
        // login; on a server error this falls back to a stored third-party account.
        LoadingHelper.show((Activity) mContext);
        TokenParams tokenParams = new TokenParams(type);
        x.http().post(tokenParams, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                LoadingHelper.hide();
                // The switch has no default, so a type other than "1" or "2" hides the loader and
                // does nothing else.
                switch (type) {
                    case "2":
                        loginListener.loginWithFacebook();
                        break;
                    case "1":
                        loginListener.loginWithGoogle();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingHelper.hide();
                if (ex instanceof ResponseException) {
                    UserInfo user = null;
                    // The stored record is chosen by type. For any other type, user stays null and
                    // the Facebook tip is shown.
                    if (type.equals("2")) {// Facebook
                        user = UserInfo.parseJson(SDKData.getFacebookUserRecord());
                    }
                    if (type.equals("1")) {// Google
                        user = UserInfo.parseJson(SDKData.getGoogleUserRecord());
                    }
                    // With no stored record for the provider, the dialog drops to the back-only
                    // state and shows the provider's tip.
                    if (user == null) {// 本地没有第三方账号记录，显示返回按钮并提示
                        showBackPanel();
                        if (type.equals("1")) {
                            ViewUtils.sdkShowTips(mContext, ResUtil.getString("google_exception_tips", mContext));
                        } else {
                            ViewUtils.sdkShowTips(mContext, ResUtil.getString("facebook_exception_tips", mContext));
                        }
                    } else {// 使用本地账号密码登录
                        // The fallback reuses the stored name and password through accountLogin,
                        // not login(), so no empty-field checks run and no loading indicator is
                        // shown.
                        accountLogin(user.getUserName(), user.getUserPwd());
                    }
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Used only by the third-party fallback. If the user cannot be parsed, it switches to the
     * back-only panel instead of showing a tip. On a server error it shows the fixed network_error
     * string, not the server's message.
     */
    private void accountLogin(String uname, String pwd) {
        UserSessionParam params = new UserSessionParam(uname, pwd);
        x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                UserInfo user = UserInfo.parseLegacy(result.data);
                if (user != null) {
                    loginListener.onLoginSuccess(result, user);
                } else {
                    showBackPanel();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ResponseException) {
                    // The server message is ignored here, unlike in login and register.
                    ViewUtils.sdkShowTips(mContext, ResUtil.getString("network_error", mContext));
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示登录协议弹窗
     */
    private void showAgreementDialog(AgreementDialog.AgreementListener listener) {
        // 先关闭已显示的弹窗
        if (agreementDialog != null && agreementDialog.isShowing()) {
            // A dialog that is still showing is closed first, so at most one agreement dialog is
            // on screen.
            agreementDialog.dismiss();
        }
        agreementDialog = null;
        // Each call builds a new dialog around the given listener. Only the most recent listener
        // can receive accept or refuse.
        agreementDialog = new AgreementDialog((Activity) mContext, listener);
        // The dialog bounces in from the bottom and zooms out on exit, with the background dimmed
        // behind it.
        agreementDialog.showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true).show();
    }
}

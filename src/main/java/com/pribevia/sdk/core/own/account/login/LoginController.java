/*
 * Runs the SDK login and account-switch flows: it chooses between a last-login dialog and an
 * account dialog, signs in through Google, Facebook or a stored visitor account, posts the result
 * to the server, and reports the outcome on the event bus. login and switchAccount set the
 * activity and the static isSwitchingAccount flag; that flag later decides whether outcomes go out
 * as LoginEvent or SwitchResult, and both onLoginSuccess and onLoginFailed reset it to false.
 * Channel callbacks pack their data as JSON and pass it to requestLogin, whose response feeds
 * onLoginSuccess. onLoginSuccess stores the user and the last-login record, forwards purchase
 * callbacks to the analytics reporters and emits registration or login events.
 */
package com.pribevia.sdk.core.own.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.userstore.UserInfo;
import app.userstore.UserStore;
import error.ResponseException;
import result.LoginEvent;
import result.SwitchResult;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.ChannelLoginParam;
import com.pribevia.sdk.core.http.params.PingParams;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.main.common.LoadingHelper;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.rd.AppsFlyerReporter;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.core.own.fb.FacebookManager;
import com.pribevia.sdk.core.own.fb.FacebookUser;
import com.pribevia.sdk.core.own.fb.LoginListener;
import com.pribevia.sdk.core.own.floatwindow.FloatWindowApi;
import com.pribevia.sdk.core.own.google.GoogleSignInHelper;
import com.pribevia.sdk.core.own.google.PlayerInfo;
import com.pribevia.sdk.core.own.google.SignInCallback;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.pribevia.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理
 */

public class LoginController {

  /**
   * Set by login or switchAccount and cleared by release; the dialogs and the channel sign-ins all
   * use it.
   */
  private Activity activity;
  private LoginDialog accountDialog;
  /**
   * Built in showUserDialog from a user's name and password; any one still showing is closed
   * before a new one is made.
   */
  private LoginFlowHelper userDialog;
  private AutoLoginDialog lastLoginDialog;
  private NoticeDialog tipsDialog;
  /**
   * Used only to look up string resources.
   */
  private Context context;
  /**
   * Static, so every LoginController instance shares it. It is true from switchAccount until the
   * next success or failure.
   */
  static boolean isSwitchingAccount = false;

  public LoginController(Context context) {
    this.context = context;
  }

  /**
   * Packs the player id, display name and Google name into JSON and sends it with no stored user;
   * a packing failure is reported as SDK_ERR.
   */
  private SignInCallback googleCallback = new SignInCallback() {
    @Override
    public void onSignedIn(PlayerInfo playerInfo) {
      // 解析google player id
      try {
        JSONObject googleObject = new JSONObject();
        googleObject.put("playerID", playerInfo.getPlayerId());
        googleObject.put("displayName", playerInfo.getDisplayName());
        googleObject.put("googleName", playerInfo.getGoogleName());
        requestLogin("1", googleObject.toString(), null);
      } catch (JSONException e) {
        e.printStackTrace();
        onLoginFailed(HdtConstants.Status.SDK_ERR, "package google bind data error, exception --> " + e.toString());
      }
    }

    @Override
    public void onSignInError(String errorMsg) {
      onLoginFailed(HdtConstants.Status.SDK_ERR, "google login error, detail --> " + errorMsg);
    }
  };

  /**
   * The Facebook payload carries the access token, the app id, the user id, and the refresh and
   * expiry dates.
   */
  private LoginListener facebookCallback = new LoginListener() {
    @Override
    public void onSuccess(FacebookUser fbUser) {
      // 解析fb 数据
      try {
        JSONObject fbObject = new JSONObject();
        fbObject.put("tokenString", fbUser.getAccessToken());
        fbObject.put("appid", FacebookManager.getInstance().getAppId());
        fbObject.put("userID", fbUser.getUserId());
        fbObject.put("refreshDate", fbUser.getRefreshDate());
        fbObject.put("expirationDate", fbUser.getExpiresDate());
        requestLogin("2", fbObject.toString(), null);
      } catch (JSONException e) {
        e.printStackTrace();
        onLoginFailed(HdtConstants.Status.SDK_ERR, "package facebook bind data error, exception --> " + e.toString());
      }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
      // Every Facebook failure is reported as USER_CANCEL, whatever errorCode holds.
      onLoginFailed(HdtConstants.Status.USER_CANCEL, "facebook login fail, user cancel.");
    }
  };


  void retryAutoLogin() {
    autoLogin();
  }

  void loginWithFacebook() {
    FacebookManager.getInstance().login(activity, facebookCallback);
  }

  void loginWithGoogle() {
    GoogleSignInHelper.getInstance().fetchCurrentPlayer(activity, googleCallback);
  }

  private void loginWithStoredAccount () {
    // The stored visitor must parse and have both a user name and a password; otherwise a
    // brand-new visitor is requested from the server.
    UserInfo user = UserInfo.parseJson(UserInfo.getVisitor());
    if (user == null || TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getUserPwd())) {
      visitorLogin();
    } else {
      // Without a saved binding only the user is sent; with one, the saved bind id and bind type
      // also go as channel data.
      if (TextUtils.isEmpty(user.getBindId()) || TextUtils.isEmpty(user.getBindType())) {
        requestLogin("4", null, user);
      } else {
        // 使用上次登录成功的数据快速登录
        JSONObject visitorObject = new JSONObject();
        try {
          visitorObject.put("bid", user.getBindId());
          visitorObject.put("btype", user.getBindType());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        requestLogin("4", visitorObject.toString(), user);
      }
    }
  }

  /**
   * 游客登录
   */
  private void visitorLogin() {
    // The loading indicator is dismissed in both onSuccess and onError; a cancelled request leaves
    // it to other code.
    LoadingHelper.show(activity);
    PingParams params = new PingParams();
    x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
      @Override
      public void onSuccess(final HdtResponse response) {
        LoadingHelper.dismiss();
        final UserInfo visitor = UserInfo.parseLegacy(response.data);
        if (visitor == null) {
          onLoginFailed(HdtConstants.Status.SDK_ERR, "user data parse error, user is null.");
          return;
        }
        // The visitor is saved at once, but onLoginSuccess runs only when the user dialog reports
        // that it has finished.
        UserInfo.saveVisitor(visitor.toBindJson());
        showUserDialog(visitor, new touch.FinishListener() {
          @Override
          public void onFinish() {
            onLoginSuccess(response, visitor);
          }
        });
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LoadingHelper.dismiss();
        // A server error shows the server's own message and is reported as SERVER_ERR; any other
        // throwable shows the network_error string and is reported as HTTP_ERR.
        if (ex instanceof ResponseException) {
          ViewUtils.sdkShowTips(activity, ((ResponseException) ex).getServerMsg());
          onLoginFailed(HdtConstants.Status.SERVER_ERR, ((ResponseException) ex).getServerMsg());
        } else {
          ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", context));
          onLoginFailed(HdtConstants.Status.HTTP_ERR, ex.toString());
        }
      }

      // Cancellation posts no event and leaves isSwitchingAccount unchanged.
      @Override
      public void onCancelled(CancelledException cex) {
      }

      @Override
      public void onFinished() {
      }
    });
  }


  private void dismissLastLoginDialog () {
    // Closes the last-login dialog and drops the reference.
    if (lastLoginDialog!=null&&lastLoginDialog.isShowing()) {
      lastLoginDialog.dismiss();
    }
    lastLoginDialog = null;
  }

  /**
   * If the last-login JSON cannot be parsed, the account dialog opens instead. Choosing to switch
   * opens the account dialog over this one, which stays open until onLoginSuccess or onLoginFailed
   * closes it.
   */
  private void showLastLoginDialog (String json) {
    final UserInfo user = UserInfo.parseJson(json);
    if (user == null) {
      showAccountDialog();
      return;
    }
    dismissLastLoginDialog();
    lastLoginDialog = new AutoLoginDialog(activity, this, user, new AutoLoginDialog.AccountSwitchListener() {
      @Override
      public void onSwitchAccount() {
        showAccountDialog();
      }
    });
    lastLoginDialog.showAnim(new FadeEnter())
        .dismissAnim(new FadeExit())
        .dimEnabled(true)
        .show();
  }

  private void dismissAccountDialog () {
    if (accountDialog!=null&&accountDialog.isShowing()) {
      accountDialog.dismiss();
    }
    accountDialog = null;
  }

  /**
   * With no saved last-login record, the flow goes straight to the account dialog.
   */
  public void login(Activity activity) {
    this.activity = activity;
    this.isSwitchingAccount = false;

    String last_json = SDKData.getUserLastLogin();
    if (!TextUtils.isEmpty(last_json)) {
      showLastLoginDialog(last_json);
    } else {
      showAccountDialog();
    }
  }

  /**
   * Account switching always skips the last-login dialog.
   */
  public void switchAccount(Activity activity) {
    this.activity = activity;
    this.isSwitchingAccount = true;
    showAccountDialog();
  }

  private void autoLogin() {
    loginWithStoredAccount();
  }

  /**
   * Any account dialog already showing is closed first, so at most one is tracked.
   */
  private void showAccountDialog() {
    dismissAccountDialog();
    accountDialog = new LoginDialog(this.activity, LoginController.this);
    accountDialog.showAnim(new FadeEnter())
            .dismissAnim(new FadeExit())
            .dimEnabled(true)
            .show();
  }


  private void requestLogin(final String type, String channelData, UserInfo user) {
    // In this class type is "1" for Google, "2" for Facebook and "4" for the stored account. Null or
    // empty channelData uses the constructor without channel data.
    ChannelLoginParam params = TextUtils.isEmpty(channelData) ? new ChannelLoginParam(type, user) : new ChannelLoginParam(type, channelData, user);
    // The loading indicator covers the request, and both onSuccess and onError dismiss it.
    LoadingHelper.show(activity);
    x.http().post(params,
        new Callback.CommonCallback<HdtResponse>() {
          @Override
          public void onSuccess(HdtResponse result) {
            LoadingHelper.dismiss();
            final UserInfo user = UserInfo.parseLegacy(result.data);
            if (user == null) {
              onLoginFailed(HdtConstants.Status.SDK_ERR, "user data parse error, user is null.");
              return;
            }
            // Only Google and Facebook logins keep a per-channel user record; a stored-account
            // login keeps none.
            if (type.equals("2")) {
              SDKData.setFacebookUserRecord(user.toFullJson());
            }
            if (type.equals("1")) {
              SDKData.setGoogleUserRecord(user.toFullJson());
            }
            onLoginSuccess(result, user);
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
            LoadingHelper.dismiss();
            if (ex instanceof ResponseException) {
              ViewUtils.sdkShowTips(activity, ((ResponseException) ex).getServerMsg());
              onLoginFailed(HdtConstants.Status.SERVER_ERR, ((ResponseException) ex).getServerMsg());
            } else {
              ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", context));
              onLoginFailed(HdtConstants.Status.HTTP_ERR, ex.toString());
            }
          }

          @Override
          public void onCancelled(CancelledException cex) {
          }

          @Override
          public void onFinished() {
          }
        });
  }

  /**
   * The listener is handed to LoginFlowHelper; in visitorLogin it is what finally calls
   * onLoginSuccess.
   */
  public void showUserDialog(UserInfo user, touch.FinishListener listener) {
    if (userDialog!=null&&userDialog.isShowing()) {
      userDialog.dismiss();
    }
    userDialog = null;
    userDialog = new LoginFlowHelper(activity, user.getUserName(), user.getUserPwd(), listener);
    userDialog.showAnim(new FadeEnter())
        .dismissAnim(new FadeExit())
        .dimEnabled(true)
        .show();
  }

  public void onLoginSuccess(HdtResponse result, UserInfo user) {

    // Both selection dialogs are closed before any follow-up UI, such as the notice dialog, is
    // shown.
    dismissLastLoginDialog();
    dismissAccountDialog();

    try {
      // result.data is parsed again for optional extras. If parsing throws, the remaining extras
      // are skipped, but the user is still stored and the events are still posted, because that
      // code follows the empty catch.
      JSONObject json = new JSONObject(result.data);
      if (json.has("code")) {
        int code = json.getInt("code");
        // A code of 5 together with the notice key shows a NoticeDialog on the current SDK
        // activity, replacing any that is showing.
        if (code == 5) {
          // 通知
          if (json.has("ewdzccbf")) {
            String tips = json.getString("ewdzccbf");
            if (tipsDialog!=null && tipsDialog.isShowing()) {
              tipsDialog.dismiss();
            }
            tipsDialog = null;
            tipsDialog = new NoticeDialog(HdtSdkImpl.getCurrentActivity(), tips, null);
            tipsDialog.show();
          }
        }
      }

      // Each wmcallback entry is reported to AppsFlyerReporter as a purchase; because optString is
      // used, a missing field becomes an empty string.
      if (json.has("wmcallback")) {
        JSONArray callbackJsonArray = json.getJSONArray("wmcallback");
        if (callbackJsonArray.length() > 0) {
          for (int i = 0; i < callbackJsonArray.length(); i++) {
            JSONObject dataObject = callbackJsonArray.getJSONObject(i);

            String uuid = dataObject.optString("uuid");
            String money = dataObject.optString("money");
            String productId = dataObject.optString("productId");

            AppsFlyerReporter.getInstance().reportPurchase(uuid, money, productId);
          }
        }
      }

      // Same handling as above, but the entries go to FirebaseManager.
      if (json.has("wmcallback_firebase")) {
        JSONArray callbackJsonArray = json.getJSONArray("wmcallback_firebase");
        if (callbackJsonArray.length() > 0) {
          for (int i = 0; i < callbackJsonArray.length(); i++) {
            JSONObject dataObject = callbackJsonArray.getJSONObject(i);

            String uuid = dataObject.optString("uuid");
            String money = dataObject.optString("money");
            String productId = dataObject.optString("productId");

            FirebaseManager.getInstance().reportPurchase(uuid, money, productId);
          }
        }
      }

    } catch (JSONException e) {

    }

    // Old user data is cleared before the new user is set. The full JSON then becomes the
    // last-login record that login reads on its next call.
    SDKData.cleanUserData();
    SDKData.setSdkUser(user);

    // 记录登录用户
    SDKData.setUserLastLogin(user.toFullJson());

    UserStore.addUser(user);

    FloatWindowApi.fetchFloatWindowData(null);

    // 登录成功后上报注册/登录事件

    if ("0".equals(user.getUserType())) {
      // User type "0" is sent to both reporters as a registration and "1" as a login; any other
      // type is reported to neither.
      FirebaseManager.getInstance().reportSubmit("sdkReg");
      AppsFlyerReporter.getInstance().submitRd("sdkReg", "");
    } else if ("1".equals(user.getUserType())) {
      FirebaseManager.getInstance().reportSubmit("sdkLogin");
      AppsFlyerReporter.getInstance().submitRd("sdkLogin", "");
    }

    // The kind of event depends on the flag at this point, and the flag is cleared afterwards so
    // the next call starts as a normal login.
    if (!isSwitchingAccount) {
      // 正常的登录
      Bus.getDefault().post(LoginEvent.fromJson(user.toTokenJson()));
    } else {
      // 切换账户
      Bus.getDefault().post(SwitchResult.fromUserInfo(user.toTokenJson()));
    }
    isSwitchingAccount = false;
  }

  /**
   * Joins two string resources, the first spanned grey and the second red, and shows them in a
   * confirm dialog. Confirming posts the same login or switch event as onLoginSuccess but does not
   * reset isSwitchingAccount.
   */
  private void showVisitorTips(final UserInfo user) {

    String tips_1 = ResUtil.getString("visitor_login_tips_1", context);
    String tips_2 = ResUtil.getString("visitor_login_tips_2", context);

    SpannableStringBuilder coloredText = new SpannableStringBuilder();

    SpannableString str1 = new SpannableString(tips_1);
    str1.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), 0, tips_1.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    SpannableString str2 = new SpannableString(tips_2);
    str2.setSpan(new ForegroundColorSpan(Color.parseColor("#FB4F4F")), 0, tips_2.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    coloredText.append(str1).append(str2);

    String tips = String.valueOf(coloredText);

    ViewUtils.showTipsConfirm(activity, tips, new TipsDialog.TipsConfirmCallback() {
      @Override
      public void onConfirm() {
        if (!isSwitchingAccount) {
          // 正常的登录
          Bus.getDefault().post(LoginEvent.fromJson(user.toTokenJson()));
        } else {
          // 切换账户
          Bus.getDefault().post(SwitchResult.fromUserInfo(user.toTokenJson()));
        }
      }
    });
  }

  /**
   * Posts the failure as LoginEvent or SwitchResult according to the flag, clears the flag, and
   * closes both selection dialogs.
   */
  private void onLoginFailed (int code, String message) {
    if (!isSwitchingAccount) {
      // 正常的登录
      Bus.getDefault().post(LoginEvent.getFail(code, message));
    } else {
      // 切换账户
      Bus.getDefault().post(SwitchResult.withSwitch(code, message));
    }
    isSwitchingAccount = false;

    dismissLastLoginDialog();
    dismissAccountDialog();
  }

  /**
   * Only the account dialog is dismissed here. Because the activity reference is dropped, login or
   * switchAccount must run again before any dialog or channel sign-in.
   */
  public void release() {
    if (accountDialog!=null&&accountDialog.isShowing()) {
      accountDialog.dismiss();
    }
    accountDialog = null;
    activity = null;
  }

}

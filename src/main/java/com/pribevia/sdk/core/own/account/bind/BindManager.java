/*
 * Links the logged-in SDK user to a Facebook or Google Play account. bind stores the activity and
 * either starts one provider's sign-in or opens BindDialog, whose buttons call back into
 * bindFacebook or bindGooglePlay. The sign-in callbacks pack the provider data into JSON, and
 * postBind sends it with a channel code: "1" for Google, "2" for Facebook. Each outcome reaches
 * listeners as a BindResult posted on the Bus. The dialog is closed on success, on a server error
 * and through showBindError. bind must run before any sign-in because it sets the activity those
 * calls use.
 */
package com.pribevia.sdk.core.own.account.bind;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.LoginInfoParams;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.own.fb.FacebookUser;
import com.pribevia.sdk.core.own.fb.LoginListener;
import com.pribevia.sdk.core.own.fb.FacebookManager;
import com.pribevia.sdk.core.own.google.GoogleSignInHelper;
import com.pribevia.sdk.core.own.google.PlayerInfo;
import com.pribevia.sdk.core.own.google.SignInCallback;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.pribevia.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import app.sdk.bridge.BindResult;
import error.ResponseException;
import app.userstore.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BindManager {
    private Activity activity;
    private Context context;
    private BindDialog dialog;
    /**
     * Static and package-private, so it is shared by all instances. bind and BindDialog set it
     * before each sign-in, and only showBindError reads it.
     */
    static String bindType;


    public BindManager(Context context) {
        // This context is used only for the failure tips in showBindError. The activity used for
        // sign-in is set later by bind.
        this.context = context;
    }

    /*关闭绑定弹窗*/
    private void dismissDialog() {
        // The field is cleared even when the dialog is not showing, so a stale dialog is never
        // dismissed twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /*绑定GooglePlay*/
    void bindGooglePlay() {
        GoogleSignInHelper.getInstance()
                .fetchCurrentPlayer(activity, googleCallback);
    }

    //google play callback
    private SignInCallback googleCallback = new SignInCallback() {
        @Override
        public void onSignedIn(PlayerInfo info) {
            try {
                JSONObject object = new JSONObject();
                // Google channel data has three fields and is posted with type "1".
                object.put("playerID", info.getPlayerId());
                object.put("displayName", info.getDisplayName());
                object.put("googleName", info.getGoogleName());
                postBind("1", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                showBindError(HdtConstants.Status.SDK_ERR, "package google bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onSignInError(String msg) {
            showBindError(HdtConstants.Status.SDK_ERR, "google login error, detail --> " + msg);
        }
    };

    /*绑定Facebook*/
    void bindFacebook() {
        FacebookManager.getInstance().login(activity, facebookCallback);
    }

    //facebook callback
    private LoginListener facebookCallback = new LoginListener() {
        @Override
        public void onSuccess(FacebookUser info) {
            try {
                JSONObject object = new JSONObject();
                // Facebook channel data carries the token, its dates, the app ID and the user ID,
                // and is posted with type "2".
                object.put("tokenString", info.getAccessToken());
                object.put("appid", FacebookManager.getInstance().getAppId());
                object.put("userID", info.getUserId());
                object.put("refreshDate", info.getRefreshDate());
                object.put("expirationDate", info.getExpiresDate());
                postBind("2", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                showBindError(HdtConstants.Status.SDK_ERR, "package facebook bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(int type, String msg) {
            // Any Facebook failure is reported as USER_CANCEL, whatever type and msg hold.
            showBindError(HdtConstants.Status.USER_CANCEL, "facebook bind fail, user cancel.");
        }
    };

    /*按类型绑定，未知类型显示所有绑定弹窗*/
    public void bind(Activity context, String type) {
        // type must not be null, because switching on a null String throws
        // NullPointerException. "bind_twitter" does nothing, and any unrecognised type falls
        // through to the full dialog.
        this.activity = context;
        switch (type) {
            case "bind_googlePlay":
                bindType = "bind_googlePlay";
                bindGooglePlay();
                break;
            case "bind_facebook":
                bindType = "bind_facebook";
                bindFacebook();
                break;
            case "bind_twitter":
                break;
            case "bind_all":
            default:
                showBindDialog(context);
                break;
        }
    }

    /*显示所有绑定弹窗*/
    private void showBindDialog(Activity context) {
        // Any dialog already showing is closed first, so only one dialog is tracked at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        // Passing this routes the dialog's button clicks back to this manager.
        dialog = new BindDialog(context, this);
        dialog.showAnim(new BounceBottomEnter())
                .dismissAnim(new ZoomOutExit())
                .dimEnabled(true)
                .show();
    }

    private void postBind(final String type, String channelData) {
        // Without a logged-in SDK user no request is sent, and the failure is reported instead.
        if (SDKData.getSdkUser() == null) {
            showBindError(HdtConstants.Status.SDK_ERR, "SDK not login.");
            return;
        }
        LoginInfoParams params = new LoginInfoParams(type, channelData);
        x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse response) {
                // A null result from parsing response.data is treated as an error rather than
                // saved.
                UserInfo info = UserInfo.parseLegacy(response.data);
                if (info != null) {
                    saveUser(info);
                } else {
                    showBindError(HdtConstants.Status.SDK_ERR, "user data parse error, user is null.");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ResponseException) {
                    // For a server error the server's own message is posted with SERVER_ERR and
                    // shown as the tip. This path skips showBindError, so it does not read
                    // bindType.
                    Bus.getDefault().post(BindResult.of(HdtConstants.Status.SERVER_ERR, ((ResponseException) ex).getServerMsg()));
                    ViewUtils.sdkShowTips(activity, ((ResponseException) ex).getServerMsg());
                    dismissDialog();
                } else {
                    // Any other failure, such as a network error, is posted as HTTP_ERR with the
                    // exception text.
                    showBindError(HdtConstants.Status.HTTP_ERR, ex.toString());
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

    //保存绑定后的数据
    private void saveUser(final UserInfo info) {
        // If the stored visitor has the same user ID as the bound user, the new bind ID and type
        // are copied into it and saved again. For example, visitor "42" and response "42" update
        // the visitor, while visitor "42" and response "57" leave it unchanged.
        UserInfo visitor = UserInfo.parseJson(UserInfo.getVisitor());
        if (visitor != null && !TextUtils.isEmpty(visitor.getUserId()) && visitor.getUserId().equals(info.getUserId())) {
            visitor.setBindId(info.getBindId());
            visitor.setBindType(info.getBindType());
            UserInfo.saveVisitor(visitor.toBindJson());
        }
        // Old user data is cleared before the bound user becomes the current SDK user.
        SDKData.cleanUserData();
        SDKData.setSdkUser(info);
        //回调
        Bus.getDefault().post(BindResult.of(info.toTokenJson()));
        dismissDialog();
    }

    private void showBindError(final int code, String detail) {
        // bindType must be set before this runs, because switching on a null String throws
        // NullPointerException. Only the tip text depends on the bind type; the failure then
        // reaches the bind callback.
        switch (bindType) {
            case "bind_googlePlay":
                ViewUtils.sdkShowTips(context, ResUtil.getString("bind_google_fail", context));
                break;
            case "bind_facebook":
                ViewUtils.sdkShowTips(context, ResUtil.getString("bind_fb_fail", context));
                break;
            case "bind_twitter":
                ViewUtils.sdkShowTips(context, ResUtil.getString("bind_twitter_fail", context));
                break;
            default:
                ViewUtils.sdkShowTips(context, ResUtil.getString("bind_fail", context));
                break;
        }
        Bus.getDefault().post(BindResult.of(code, detail));
        dismissDialog();
    }

    /**
     * This public version lets callers outside the package close the dialog, and it also clears
     * the field.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

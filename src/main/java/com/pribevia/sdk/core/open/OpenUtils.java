/*
 * Logs an SDK user into the game server as a channel login. Every overload fills the missing
 * channel, app id, extra and callback with null and ends in the five-argument form. That form
 * posts a ChannelLoginParam through the xutils HTTP client. A success reply is checked for a
 * notice and passed raw to the optional callback, while a failure shows the server's message in a
 * dialog.
 */
package com.pribevia.sdk.core.open;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.ChannelLoginParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

import error.ResponseException;

public class OpenUtils {
    /**
     * Each login or failure overwrites its field with the newest dialog.
     */
    private static NoticeDialog loginNoticeDialog;
    private static NoticeDialog errorNoticeDialog;

    /*
    登录游戏服务器，默认无渠道号，默认游戏APPID，默认服务器号
     */
    public static void loginToServer(String sdkUid) {
        // Example: loginToServer("42") ends as the five-argument call with only sdkUserId set.
        loginToServer(sdkUid, null);
    }

    /*
    登录游戏服务器，默认无渠道号，默认游戏APPID，指定服务器号
     */
    public static void loginToServer(String sdkUid, String server) {
        loginToServer(null, null, sdkUid, server);
    }

    /*
    登录游戏服务器，默认渠道号，默认游戏APPID，默认服务器号，自定返回值处理
     */
    public static void loginToServer(String sdkUid, String extra, OLoginCallBack cb) {
        loginToServer(null, null, sdkUid, extra, cb);
    }

    /*
    登录游戏服务器，默认渠道号，游戏APPID，默认服务器号，无返回处理
     */
    public static void loginToServer(String channelId, String appId, String sdkUid, String extra) {
        loginToServer(channelId, appId, sdkUid, extra, null);
    }

    /*
    登录游戏服务器，默认渠道号，游戏APPID，默认服务器号，自定返回值处理
     */
    public static void loginToServer(String channelId, String appId, String sdkUserId, String extra, OLoginCallBack loginCallBack) {
        // As in LoginController's channel logins, the first slot carries the channel (the login
        // type) and the second the JSON naming the channel's user; appId and extra have no field.
        String user = "{\"userID\":" + JSONObject.quote(sdkUserId) + "}";
        // JSONObject.quote escapes the id, so an id ab"c gives {"userID":"ab\"c"}.
        x.http().post(new ChannelLoginParam(channelId, user, null), new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                // Code 5 carries a notice text, shown as after an own-platform login.
                try {
                    JSONObject json = new JSONObject(result.data);
                    // optInt gives 0 when "code" is absent, so no dialog is shown, and a reply
                    // that is not JSON is only printed.
                    if (json.optInt("code") == 5 && json.has("ewdzccbf")) {
                        loginNoticeDialog = new NoticeDialog(HdtSdkImpl.getCurrentActivity(), json.getString("ewdzccbf"), null);
                        loginNoticeDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the callback gets the raw data even when it failed
                // to parse.
                if (loginCallBack != null) {
                    loginCallBack.onFinish(result.data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dealReqFail(ex);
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
     * Shows the server's message; a failure without one shows nothing. The callback is not called.
     */
    private static void dealReqFail(Throwable error) {
        if (error instanceof ResponseException) {
            errorNoticeDialog = new NoticeDialog(HdtSdkImpl.getCurrentActivity(), ((ResponseException) error).getServerMsg(), null);
            errorNoticeDialog.show();
        }
    }

    /*
    返回接口定义
     */
    public interface OLoginCallBack {
        /**
         * Receives the reply's raw data string.
         */
        void onFinish(String s);
    }
}

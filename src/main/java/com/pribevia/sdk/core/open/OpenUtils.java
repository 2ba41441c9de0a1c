package com.pribevia.sdk.core.open;

import com.pribevia.sdk.core.main.common.NoticeDialog;

/**
 * The shorter loginToServer overloads fill omitted arguments with null and delegate to the longer
 * ones.
 */
public class OpenUtils {
    private static NoticeDialog loginNoticeDialog;
    private static NoticeDialog loginNoticeDialog2;

    /*
    登录游戏服务器，默认无渠道号，默认游戏APPID，默认服务器号
     */
    public static void loginToServer(String sdkUid) {
        // Same as passing a null server.
        loginToServer(sdkUid, null);
    }

    /*
    登录游戏服务器，默认无渠道号，默认游戏APPID，指定服务器号
     */
    public static void loginToServer(String sdkUid, String server) {
        // sdkUid goes into the third (sdkUid) slot and server into the extra slot, with null
        // channelId and appId.
        loginToServer(sdkUid, null, null, server);
    }

    /*
    登录游戏服务器，默认渠道号，默认游戏APPID，默认服务器号，自定返回值处理
     */
    public static void loginToServer(String sdkUid, String extra, OLoginCallBack cb) {
        // extra and the callback pass straight through, with null channelId and appId.
        loginToServer(sdkUid, null, null, extra, cb);
    }

    /*
    登录游戏服务器，默认渠道号，游戏APPID，默认服务器号，无返回处理
     */
    public static void loginToServer(String channelId, String appId, String sdkUid, String extra) {
    }

    /*
    登录游戏服务器，默认渠道号，游戏APPID，默认服务器号，自定返回值处理
     */
    public static void loginToServer(String channelId, String app_id, String sdkUserId, String extra, OLoginCallBack loginCallBack) {
    }

    private static void dealReqFail(Throwable error) {
    }

    /*
    返回接口定义
     */
    public interface OLoginCallBack {
        void onFinish(String s);
    }
}

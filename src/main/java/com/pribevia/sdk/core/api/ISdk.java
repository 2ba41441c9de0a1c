package com.pribevia.sdk.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pribevia.sdk.core.api.callback.HdtCallback;
import com.pribevia.sdk.core.api.entity.HdtPayInfo;
import com.pribevia.sdk.core.api.entity.HdtSubmitInfo;

/**
 * @desc: api 帮助文档
 */
public interface ISdk {
    /**
     * 初始化接口
     *
     * @param activity 接入方activity
     * @param appKey   登录APP KEY
     * @param callback 回调
     */
    void sdkInit(Activity activity, String appKey, HdtCallback callback);

    /**
     * 绑定账号接口
     *
     * @param activity 接入方activity
     * @param callback 回调
     */
    void bindAccount(Activity activity, HdtCallback callback);

    /**
     * 登录接口
     *
     * @param act      接入方 activity
     * @param callback 回调
     */
    void sdkLogin(Activity act, HdtCallback callback);

    /**
     * 注销接口
     *
     * @param act 接入方activity
     */
    void sdkLogout(Activity act);

    /**
     * 支付接口
     *
     * @param act      接入方activity
     * @param callback 回调
     */
    void sdkPay(Activity act, HdtPayInfo info, HdtCallback callback);

    /**
     * 切换账号接口
     *
     * @param act      接入方 activity
     * @param callback 回调
     */
    void sdkSwitchAccount(Activity act, HdtCallback callback);

    /**
     * 角色信息上传接口
     *
     * @param act      接入方activity
     * @param callback 回调
     */
    void sdkSubmitInfo(Activity act, HdtSubmitInfo info, HdtCallback callback);

    /**
     * 扩展接口
     *
     * @param act      接入方activity
     * @param type     提交扩展数据的类型
     * @param data     提交扩展数据的内容
     * @param callback 回调
     */
    void sdkEventPost(Activity act, String type, String data, HdtCallback callback);

    /**
     * 获取渠道配置信息接口
     *
     * @param act 接入方activity
     */
    String sdkGetConfig(Activity act);

    /**
     * 游戏通知sdk退出
     *
     * @param act      接入方activity
     * @param callback 回调
     */
    void sdkGameExit(Activity act, HdtCallback callback);

    /**
     * 生命周期回调
     *
     * @param act 接入方activity
     */
    void sdkOnCreate(Activity act);

    /**
     * The host activity calls each of these from its own lifecycle method of the same name,
     * passing itself. Calls made outside that pairing leave the SDK unaware of the activity's real
     * state.
     */
    void sdkOnStart(Activity act);

    void sdkOnStop(Activity act);

    void sdkOnPause(Activity act);

    void sdkOnResume(Activity act);

    void sdkOnRestart(Activity act);

    void sdkOnDestroy(Activity act);

    /**
     * Forward every new intent the host activity receives, with the same Intent object.
     */
    void sdkOnNewIntent(Activity act, Intent intent);

    /**
     * Forward every activity result unchanged, including results whose request codes the host did
     * not start itself; the SDK's own codes, such as the wallet codes, arrive through here.
     */
    void sdkOnActivityResult(Activity act, int requestCode, int resultCode,
                             Intent data);

    /**
     * Forward configuration changes the activity handles itself, such as rotation when the
     * activity is not recreated.
     */
    void sdkOnConfigurationChanged(Activity act, Configuration newConfig);

    /**
     * 权限申请后回调
     *
     * @param act
     *        接入方activity
     * @param requestCode
     *        请求码
     * @param permissions
     *        权限数组
     * @param grantResults
     *        授权结果
     */
    void sdkOnRequestPermissionsResult(Activity act, int requestCode,
                                       String[] permissions, int[] grantResults);
}

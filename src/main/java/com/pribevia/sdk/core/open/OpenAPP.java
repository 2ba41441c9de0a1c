/*
 * Application adapter that keeps the given OpenBean and leaves every lifecycle hook empty. Its two
 * setters record whether the SDK's own privacy dialog and splash are used.
 */
package com.pribevia.sdk.core.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.platform.ApplicationAdapter;

public class OpenAPP implements ApplicationAdapter {

    public OpenBean pBean;

    /*
    初始化App类
     */
    public OpenAPP(OpenBean pBean) {
        this.pBean = pBean;
    }

    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }

    /*
    自定义是否使用SDK提供的隐私弹窗（用于区分CP和SDK使用哪种弹窗）
     */
    public void channelShowPrivacy(boolean isShowPrivacy) {
        // Only true is recorded, as agreement done (1); false leaves the stored value as it is.
        if (isShowPrivacy) {
            SDKData.setIsAgreeDone(1);
        }
    }

    /*
    自定义是否使用SDK提供的闪屏（用于区分CP和SDK使用哪种闪屏）
     */
    public void channelShowSplash(boolean isShowSplash) {
        // The value is stored as given, so false also clears the flag.
        SDKApplication.setIsDoPrivacy(isShowSplash);
    }
}

/*
 * Forwards every ISdk call from the game to one HdtSdkImpl, logging each call by name first. One
 * instance exists, built by the holder class on the first getInstance call, and it owns the
 * HdtSdkImpl made in its constructor. Only two methods add behaviour of their own. sdkInit waits
 * one second and moves onto the UI thread when SDKData reports a first activation. sdkPay refuses
 * calls that arrive less than 1500 ms after the last accepted one. All other methods pass their
 * arguments through unchanged.
 */
package com.pribevia.sdk.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.pribevia.sdk.core.api.callback.HdtCallback;
import com.pribevia.sdk.core.api.entity.HdtPayInfo;
import com.pribevia.sdk.core.api.entity.HdtSubmitInfo;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.log.LogFactory;
import com.pribevia.sdk.framework.log.SDKLog;

public class HdtSdkApi implements ISdk {
    private static final String TAG = "api";
    /**
     * This interval is in milliseconds and is compared against differences of
     * System.currentTimeMillis().
     */
    private static final long PAY_CALL_INTERVAL = 1500;
    /**
     * Starts at 0, so the first sdkPay always passes. It is updated only on accepted calls: with
     * tries at t=0, 1000 and 2000 ms, the second is refused (1000 < 1500) and the third passes
     * (2000 ≥ 1500).
     */
    private static long sLastPayCallTime;
    /**
     * Created once, when the class loads, and shared by every call on the instance.
     */
    static SDKLog logger = LogFactory.getLog(TAG, true);
    /**
     * Assigned only in the constructor, so every forwarded call reaches the same HdtSdkImpl.
     */
    private HdtSdkImpl mSDKCore;

    /**
     * The JVM initializes SingletonHolder once, on first access. Every call therefore returns the
     * same object, and two threads racing on the first call still get a single instance.
     */
    public static HdtSdkApi getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private HdtSdkApi() {
        mSDKCore = new HdtSdkImpl();
    }

    // 静态内部类单例模式，初始化唯一变量instance
    private static class SingletonHolder {
        private static final HdtSdkApi INSTANCE = new HdtSdkApi();
    }

    @Override
    public void sdkInit(final Activity mainAct, final String appKey, final HdtCallback callback) {
        logger.print("sdkInit called.");
        // On a first activation, init runs 1000 ms later instead of inline. A no-argument Handler
        // binds to the calling thread's Looper, so this path needs sdkInit to be called on a
        // thread that has one.
        if (SDKData.getSdkFirstActive()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may run on whichever thread owns that Looper, so
                    // runOnUiThread moves the real init onto the activity's UI thread.
                    mainAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSDKCore.sdkInit(mainAct, appKey, callback);
                        }
                    });
                }
            }, 1000);
        } else {
            // Otherwise init runs inline on the caller's thread, before sdkInit returns.
            mSDKCore.sdkInit(mainAct, appKey, callback);
        }
    }

    @Override
    public void sdkLogin(Activity act, HdtCallback callback) {
        logger.print("sdkLogin called.");
        mSDKCore.sdkLogin(act, callback);
    }

    @Override
    public void sdkLogout(Activity act) {
        logger.print("sdkLogout called.");
        mSDKCore.sdkLogout(act);
    }

    @Override
    public void sdkPay(Activity act, HdtPayInfo info, HdtCallback callback) {
        logger.print("sdkPay called.");
        // The check uses the time of the last accepted call: if the previous call was accepted at
        // 10,000 ms and this one comes at 11,200 ms, the difference of 1200 is under 1500, so the
        // call is refused.
        long now = System.currentTimeMillis();
        if (now - sLastPayCallTime < PAY_CALL_INTERVAL) {
            // The callback is used here before HdtSdkImpl sees it, so a null callback throws
            // NullPointerException on a refused call.
            callback.onFail(HdtConstants.Status.USER_CANCEL, "sdkPay called too frequently!");
            return;
        }
        // The time is recorded only after the check passes, so refused calls don't push the window
        // forward.
        sLastPayCallTime = now;
        mSDKCore.sdkPay(act, info, callback);
    }

    @Override
    public void sdkSwitchAccount(Activity act, HdtCallback callback) {
        logger.print("sdkSwitchAccount called.");
       mSDKCore.sdkSwitchAccount(act, callback);
    }

    @Override
    public void sdkSubmitInfo(Activity act, HdtSubmitInfo info, HdtCallback callback) {
        logger.print("sdkSubmitInfo called.");
        mSDKCore.sdkSubmitInfo(act, info, callback);
    }

    @Override
    public void bindAccount(Activity act, HdtCallback callback) {
        logger.print("bindAccount called.");
        mSDKCore.bindAccount(act, callback);
    }

    @Override
    public String sdkGetConfig(Activity act) {
        logger.print("sdkGetConfig called.");
        // Returns HdtSdkImpl's string as is, with no caching at this layer.
        return mSDKCore.sdkGetConfig(act);
    }

    @Override
    public void sdkEventPost(Activity act, String type, String data, HdtCallback callback) {
        logger.print("sdkEventPost called.");
        mSDKCore.sdkEventPost(act, type, data, callback);
    }

    @Override
    public void sdkOnCreate(Activity act) {
        logger.print("sdkOnCreate called.");
        mSDKCore.sdkOnCreate(act);
    }

    @Override
    public void sdkOnStart(Activity act) {
        logger.print("sdkOnStart called.");
        mSDKCore.sdkOnStart(act);
    }

    @Override
    public void sdkOnStop(Activity act) {
        logger.print("sdkOnStop called.");
        mSDKCore.sdkOnStop(act);
    }

    @Override
    public void sdkOnPause(Activity act) {
        logger.print("sdkOnPause called.");
        mSDKCore.sdkOnPause(act);
    }

    @Override
    public void sdkOnResume(Activity act) {
        logger.print("sdkOnResume called.");
        mSDKCore.sdkOnResume(act);
    }

    @Override
    public void sdkOnRestart(Activity act) {
        logger.print("sdkOnRestart called.");
        mSDKCore.sdkOnRestart(act);
    }

    @Override
    public void sdkOnDestroy(Activity act) {
        logger.print("sdkOnDestroy called.");
        mSDKCore.sdkOnDestroy(act);
    }

    @Override
    public void sdkOnNewIntent(Activity act, Intent intent) {
        logger.print("sdkOnNewIntent called.");
        mSDKCore.sdkOnNewIntent(act, intent);
    }

    @Override
    public void sdkOnActivityResult(Activity act, int requestCode,
                                    int resultCode, Intent data) {
        logger.print("sdkOnActivityResult called.");
        // requestCode and resultCode pass through untouched, so HdtSdkImpl is what matches them,
        // for example against HdtConstants' wallet codes.
        mSDKCore.sdkOnActivityResult(act, requestCode, resultCode, data);
    }

    @Override
    public void sdkOnConfigurationChanged(Activity act, Configuration newConfig) {
        logger.print("sdkOnConfigurationChanged called.");
        mSDKCore.sdkOnConfigurationChanged(act, newConfig);
    }

    @Override
    public void sdkOnRequestPermissionsResult(Activity act, int requestCode,
                                              String[] permissions, int[] grantResults) {
        logger.print("sdkOnRequestPermissionsResult called.");
        mSDKCore.sdkOnRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }


    @Override
    public void sdkGameExit(Activity act, HdtCallback callback) {
        logger.print("sdkGameExit called.");
        // Like the other forwards, this just logs and delegates; it does not check whether init
        // has run.
        mSDKCore.sdkGameExit(act, callback);
    }
}

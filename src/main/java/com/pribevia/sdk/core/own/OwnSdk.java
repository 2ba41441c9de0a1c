/*
 * Adapts the platform interface to account, payment, float-window, Firebase, Facebook and
 * AppsFlyer managers and relays their outcomes over the event Bus. init builds the managers and
 * posts an InitResult. login, pay, switchAccount and exitGame hide the float ball and hand the
 * work to a manager. The matching @BusReceiver methods then forward a bridge event and, in most
 * cases, show the ball again. The managers and the current Activity sit in static fields shared
 * with bindAll and getFwManager, so init must run before the account and pay calls. release, run
 * on a finishing stop or on destroy, resets those fields to null.
 */
package com.pribevia.sdk.core.own;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.DeviceIdentifier;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.main.polling.PollingManager;
import com.pribevia.sdk.core.own.appsflyer.AnalyticsManager;
import com.pribevia.sdk.core.own.common.CommonDialogs;
import com.pribevia.sdk.core.own.fb.FacebookManager;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.core.own.floatwindow.FwManager;
import com.pribevia.sdk.core.own.google.GoogleSignInHelper;
import com.pribevia.sdk.core.own.pay.PayManager;
import com.pribevia.sdk.core.platform.PlatformAdapter;
import com.pribevia.sdk.framework.log.LogFactory;
import com.pribevia.sdk.framework.log.SDKLog;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;

import account.AccountManager;

import app.sdk.bridge.ExitResult;
import app.sdk.bridge.InitEvent;

import result.ExitEvent;
import result.InitResult;
import result.LoginEvent;
import result.LogoutEvent;
import result.PayResult;
import result.ResultCode;
import result.SwitchResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnSdk implements PlatformAdapter {
    private static final String moduleName = "own";
    /**
     * Shared logger for the module named "own". It is public and static, so it can be reached
     * without an instance.
     */
    public static SDKLog logger = LogFactory.getLog(moduleName, true);
    /**
     * These are static so that bindAll and getFwManager can reach them. Each init replaces them
     * and release nulls them, so they are null before init and after teardown.
     */
    private static FwManager fwManager;
    private static AccountManager accountManager;
    private static Activity currentActivity;
    /**
     * Held per instance, unlike the static managers, and also cleared by release.
     */
    private PayManager payManager;

    @Override
    public void init(Activity activity) {
        logger.print("init called.");
        // Kept for bindAll, which takes no Activity parameter.
        currentActivity = activity;

        // Initialize FwManager, releasing the one of an earlier init
        if (fwManager != null)
            fwManager.release();
        // The previous manager is released first, so a repeated init does not leave it alive. The
        // new one is registered so its Bus receivers get events posted from here on.
        fwManager = new FwManager(activity);
        Bus.getDefault().register(fwManager);
        accountManager = new AccountManager(activity.getApplication());
        payManager = new PayManager(activity);

        // Initialize GoogleSignInHelper
        GoogleSignInHelper.getInstance().initialize(activity.getApplicationContext());
        FirebaseManager.getInstance().init(activity.getApplication());

        // AppsFlyer runs only when the SDKData switch is on. The user id, taken from the generated
        // device id, is set before startTracking is called.
        if (SDKData.isAFSwitch()) {
            AnalyticsManager.getInstance().initAppsFlyer(activity.getApplication());
            AnalyticsManager.getInstance().setUserId(DeviceIdentifier.getInstance().generateDeviceId());
            AnalyticsManager.getInstance().startTracking(activity.getApplication());
        }

        // Posted last, after every manager exists. onInitEv wraps it into the bridge InitEvent
        // when this adapter is a Bus receiver.
        Bus.getDefault().post(InitResult.createEmpty());
    }

    @Override
    public void pay(Activity activity, HashMap<String, String> payParams) {
        // payParams must be non-null, since it is logged before any check.
        logger.print("pay called.\npayParams --> " + payParams.toString());

        // The checks run in order, not initialised and then not logged in. Each posts a PayResult
        // carrying the reason and returns before payManager is touched.
        if (!HdtSdkImpl.isInitialized()) {
            Bus.getDefault().post(PayResult.success("sdk not initial."));
            return;
        }

        if (!HdtSdkImpl.isLoggedIn()) {
            Bus.getDefault().post(PayResult.success("sdk not login."));
            return;
        }

        // Hidden for the purchase flow. onPayEv shows the ball again when a PayResult arrives.
        Bus.getDefault().post(ResultCode.hideFloatBall());

        payManager.payWithGoogle(activity, payParams);
    }

    @Override
    public void switchAccount(Activity activity) {
        logger.print("switchAccount called.");

        // Only initialisation is checked here; no login check is made before a switch.
        if (!HdtSdkImpl.isInitialized()) {
            Bus.getDefault().post(SwitchResult.withSwitch(HdtConstants.Status.SDK_ERR, "sdk not initial."));
            return;
        }

        Bus.getDefault().post(ResultCode.hideFloatBall());

        // Any SwitchResult posted afterwards is forwarded by onSwitchEv, which also restores the
        // float ball.
        accountManager.startSwitchAccount(activity);
    }

    @Override
    public void bindAccount(Activity activity) {
        // There is no init check, so init must have run and release must not have, because
        // accountManager is null otherwise.
        accountManager.startBind(activity, "bind_all");
    }

    /**
     * Static counterpart of bindAccount that uses the Activity saved by init. It has the same
     * precondition, and release also clears currentActivity.
     */
    public static void bindAll() {
        accountManager.startBind(currentActivity, "bind_all");
    }

    @Override
    public void submitInfo(Activity activity, HashMap<String, String> submitInfo) {
        // Only logs; submitInfo must be non-null because of the toString call.
        logger.print("submitInfo called.\nsubmitInfo --> " + submitInfo.toString());
    }

    @Override
    public void exitGame(Activity activity) {
        logger.print("exitGame called.");

        // Hidden while the exit dialog is up; onExitEv shows it again only on a nonzero ret.
        Bus.getDefault().post(ResultCode.hideFloatBall());


        // Confirm posts a success ExitEvent, and cancel posts a failure with code 102 and a
        // message; onExitEv handles both.
        CommonDialogs.showExit(activity, new CommonDialogs.ExitListener() {
            @Override
            public void onConfirm() {
                Bus.getDefault().post(ExitEvent.getSucc());
            }

            @Override
            public void onCancel() {
                Bus.getDefault().post(ExitEvent.getFail(102, "user cancel."));
            }
        });
    }

    @Override
    public void login(Activity activity) {
        logger.print("login called.");

        // Without init, a failed LoginEvent with SDK_ERR is posted and the method returns before
        // accountManager is used.
        if (!HdtSdkImpl.isInitialized()) {
            Bus.getDefault().post(LoginEvent.getFail(HdtConstants.Status.SDK_ERR, "sdk not initial."));
            return;
        }

        // 打一个三点再登录
        Bus.getDefault().post(ResultCode.hideFloatBall());
        // 开始登录
        accountManager.startAuth(activity);
    }

    @Override
    public void logout(Activity activity) {
        logger.print("logout called.");
        // Delegates with no init check, so accountManager must already exist.
        accountManager.notifyLogout(activity);
    }

    @Override
    public String prePay(Activity activity) {
        // Always returns null.
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        logger.print("onActivityResult called.");
        // Every result is handed on whatever its requestCode, so FacebookManager does any
        // filtering.
        FacebookManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        logger.print("onConfigurationChanged called.");
    }

    @Override
    public void onCreate(Activity activity) {
        logger.print("onCreate called.");
    }

    @Override
    public void onDestroy(Activity activity) {
        logger.print("onDestroy called.");
        // onStop may already have released. release null-checks each manager, so a second call
        // skips them.
        release();
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        logger.print("onNewIntent called.");
    }

    @Override
    public void onPause(Activity activity) {
        logger.print("onPause called.");
        // Null-checked because fwManager is absent before init and after release.
        if (fwManager != null)
            fwManager.pause();
    }

    @Override
    public void onRestart(Activity activity) {
        logger.print("onRestart called.");
    }

    @Override
    public void onResume(Activity activity) {
        logger.print("onResume called.");
        if (fwManager != null)
            fwManager.resume();
    }

    @Override
    public void onStart(Activity activity) {
        logger.print("onStart called.");
    }

    @Override
    public void onStop(Activity activity) {
        logger.print("onStop called.");

        // Teardown starts at the stop of a finishing activity rather than waiting for onDestroy,
        // which then finds the managers already null.
        if (activity != null && activity.isFinishing()) {
            release();
        }
    }

    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logger.print("onRequestPermissionsResult called.");
    }

    @Override
    public void onInitResult(Activity activity, JSONObject jObj) {
        // jObj must be non-null, since it is logged before any key is read.
        logger.print("onInitResult" + jObj.toString());
        // Each Facebook setting starts as a placeholder literal and is replaced only when its key
        // is present. Because has() is checked first, a JSONException is rethrown unchecked
        // instead of falling back.
        String faceBookId = "11111111111111";
        if (jObj.has("rpgldqfzi")){
            try {
                faceBookId = jObj.getString("rpgldqfzi");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        String faceBookClientToken = "11111111111111";
        if (jObj.has("txbmyzsro")){
            try {
                faceBookClientToken = jObj.getString("txbmyzsro");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Facebook is set up from this init data rather than in init, because the id and token
        // come from jObj.
        FacebookManager.getInstance().init(activity.getApplicationContext(),faceBookId,faceBookClientToken);

    }


    @BusReceiver(mode = Bus.EventMode.Main)
    public void onInitEv(InitResult ev) {
        logger.print("InitEv --> " + ev.toString());
        // Re-posts the internal InitResult wrapped in the app.sdk.bridge InitEvent.
        Bus.getDefault().post(new InitEvent(ev));
    }


    // Bus event receivers
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLoginEv(LoginEvent pLoginEv) {
        logger.print("onTLogin --> " + pLoginEv.toString());

        // The event is forwarded to the bridge first. Then the float-window switch is turned on in
        // SDKData, and the ball hidden by login is shown again.
        Bus.getDefault().post(new app.sdk.bridge.LoginEvent(pLoginEv));
        SDKData.setFwSwitchStatus(true);
        Bus.getDefault().post(ResultCode.showFloatBall());
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onSwitchEv(SwitchResult pSwitchEv) {
        logger.print("onTSwitchEv --> " + pSwitchEv.toString());

        // Same order as onLoginEv: bridge event, float-window switch on, then show the ball hidden
        // by switchAccount.
        Bus.getDefault().post(new app.sdk.bridge.SwitchResult(pSwitchEv));
        SDKData.setFwSwitchStatus(true);
        Bus.getDefault().post(ResultCode.showFloatBall());
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onPayEv(PayResult pPayEv) {
        logger.print("onTPayEv --> " + pPayEv.toString());
        // Every pay outcome, including the early not-initialised and not-logged-in ones, starts
        // polling and restores the ball before the bridge PayResult goes out.
        PollingManager.getInstance().startPolling();
        Bus.getDefault().post(ResultCode.showFloatBall());
        Bus.getDefault().post(new app.sdk.bridge.PayResult(pPayEv));
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onExitEv(ExitEvent pExitEv) {
        logger.print("onTExitEv --> " + pExitEv.toString());
        // A nonzero ret shows the ball hidden by exitGame again. A zero ret stops polling instead
        // and leaves the ball hidden.
        if (pExitEv.getRet() != 0) {
            Bus.getDefault().post(ResultCode.showFloatBall());
        } else {
            PollingManager.getInstance().stopPolling();
        }
        Bus.getDefault().post(new ExitResult(pExitEv));
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLogoutEv(LogoutEvent pLogoutEv) {
        logger.print("onTLogoutEv");
        // Hides the float ball on logout, then forwards an empty bridge LogoutEvent.
        Bus.getDefault().post(ResultCode.hideFloatBall());
        Bus.getDefault().post(new app.sdk.bridge.LogoutEvent());
    }

    // Internal methods
    private void release() {
        // Each manager is released and nulled only when present, so repeated calls from onStop and
        // onDestroy skip them. Facebook profile tracking is stopped and currentActivity cleared on
        // every call.
        if (fwManager != null) {
            fwManager.release();
            fwManager = null;
        }
        if (payManager != null) {
            payManager.onDestroy();
            payManager = null;
        }
        if (accountManager != null) {
            accountManager.release();
            accountManager = null;
        }
        FacebookManager.getInstance().stopProfileTracking();
        currentActivity = null;
    }

    /**
     * Returns null before init and after release, so callers must check.
     */
    public static FwManager getFwManager() {
        return fwManager;
    }
}

/*
 * Routes SDK calls from the game's Activity to one PlatformAdapter picked at construction: OwnSdk
 * on the MG platform, otherwise a class named in the platform config and built by reflection. Most
 * methods forward directly. Login, logout and account switching first stop PollingManager polling.
 * Role info is copied into SDKData and tracked before it is submitted. Payment goes through
 * PayResultHandler, whose result decides between a URL-based PayManager and the adapter. A
 * listener added in init restarts or stops polling as the app moves between foreground and
 * background.
 */
package com.pribevia.sdk.core.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.PayResultHandler;
import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.main.polling.LifecycleMonitor;
import com.pribevia.sdk.core.main.polling.PollingManager;
import com.pribevia.sdk.core.main.track.TrackManager;
import com.pribevia.sdk.core.own.OwnSdk;
import com.pribevia.sdk.core.own.floatwindow.FloatWindowApi;
import com.pribevia.sdk.core.own.pay.PayManager;
import com.pribevia.sdk.core.open.OpenBean;
import com.pribevia.sdk.core.open.event.OExitEv;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.ReflectUtils;
import com.pribevia.sdk.framework.xbus.Bus;

import java.util.HashMap;

import org.json.JSONObject;

import result.ExitEvent;

public class PlatformDelegate {

    private PlatformAdapter platformAdapter;
    private HdtSdkImpl sdkCore;

    /**
     * Created lazily on the first pay and reused for later payments, whereas payManager is
     * replaced on each URL payment.
     */
    private PayResultHandler payResultHandler;
    private PayManager payManager;

    /**
     * The adapter is registered on the default Bus here and stays registered until destroy, or
     * until stop sees the activity finishing. The other methods call platformAdapter without a
     * check, so they rely on it being set here.
     */
    public PlatformDelegate(HdtSdkImpl sdkCore) {
        this.sdkCore = sdkCore;
        if (SDKApplication.isMGPlatform()) {
            platformAdapter = new OwnSdk();
        } else {
            platformAdapter = createPlatformAdapter();
        }
        Bus.getDefault().register(platformAdapter);
    }

    /**
     * Asks the adapter for extra pre-payment data; pay shows how an empty result is treated.
     */
    private String getPrePayData(Activity context) {
        return platformAdapter.prePay(context);
    }

    public void destroy(Activity activity) {
        platformAdapter.onDestroy(activity);
        if (platformAdapter != null) {
            Bus.getDefault().unregister(platformAdapter);
        }
    }

    public void start(Activity activity) {
        platformAdapter.onStart(activity);
    }

    /**
     * Added to the activity's LifecycleMonitor in init. Moving to the foreground restarts polling
     * only while a user is logged in. Moving to the background calls stopDelayed rather than
     * stopPolling. Both callbacks skip the call if PollingManager has no instance.
     */
    LifecycleMonitor.LifecycleListener lifecycleListener = new LifecycleMonitor.LifecycleListener() {

        @Override
        public void onBecomeForeground() {
            HdtSdkImpl.log.print("SDK --> onBecomeForeground");
            if (PollingManager.getInstance() != null && HdtSdkImpl.isLoggedIn()) {
                PollingManager.getInstance().startPolling();
            }
        }

        @Override
        public void onBecameBackground() {
            HdtSdkImpl.log.print("SDK --> onBecameBackground");
            if (PollingManager.getInstance() != null) {
                PollingManager.getInstance().stopDelayed();
            }
        }
    };

    public void init(Activity activity) {
        // PollingManager.getInstance() is used without a null check, so the instance must already
        // exist when init runs.
        PollingManager.getInstance().setActivity(activity);
        // Polling is bound to the activity and the foreground listener is attached before the
        // adapter's own init runs.
        LifecycleMonitor.forActivity(activity).addListener(lifecycleListener);
        platformAdapter.init(activity);
    }

    public void switchAccount(Activity activity) {
        // Polling stops before the adapter switches accounts, and login and logout do the same. It
        // restarts on roleEnter or on returning to the foreground while logged in.
        PollingManager.getInstance().stopPolling();
        platformAdapter.switchAccount(activity);
    }

    public void create(Activity activity) {
        platformAdapter.onCreate(activity);
    }

    public void stop(Activity activity) {
        platformAdapter.onStop(activity);
        // Unregisters only when the activity is finishing, so a plain stop, for example when the
        // app goes to the background, keeps the adapter registered on the Bus.
        if ((platformAdapter != null) && (activity != null) && activity.isFinishing()) {
            Bus.getDefault().unregister(platformAdapter);
        }
    }

    public void login(Activity activity) {
        PollingManager.getInstance().stopPolling();
        platformAdapter.login(activity);
    }

    /**
     * Sends params straight to TrackManager; the activity is unused and the adapter is not called.
     */
    public void trackEvent(Activity activity, HashMap<String, String> params) {
        TrackManager.track(params);
    }

    public void pause(Activity activity) {
        platformAdapter.onPause(activity);
    }

    public void logout(Activity activity) {
        PollingManager.getInstance().stopPolling();
        platformAdapter.logout(activity);
    }

    public void restart(Activity activity) {
        platformAdapter.onRestart(activity);
    }

    public void bindAccount(Activity activity) {
        platformAdapter.bindAccount(activity);
    }

    public void resume(Activity activity) {
        platformAdapter.onResume(activity);
    }

    /**
     * Example: showExit "0" before HdtSdkImpl reports initialized shows the SDK dialog. Showing
     * "1", or any value once initialized, goes to the adapter's exitGame instead.
     */
    public void exit(final Activity activity) {
        // Use the SDK's own confirmation dialog unless the platform handles exit itself
        if (!SDKApplication.getPlatformConfig().getShowExit().equals("1") && !HdtSdkImpl.isInitialized()) {
            showExitDialog(activity);
        } else {
            platformAdapter.exitGame(activity);
        }
    }

    public void initResult(final Activity activity, JSONObject result) {
        platformAdapter.onInitResult(activity, result);
    }

    /**
     * Mutates the caller's params. The pre-pay data is added first, so PayResultHandler and the
     * later PayManager or adapter pay all see it.
     */
    public void pay(final Activity activity, final HashMap<String, String> params) {
        String prePayData = getPrePayData(activity);
        // Example: prePay returns null or "", so params is unchanged; prePay returns "abc", so
        // params gains payPMData=abc.
        if (!TextUtils.isEmpty(prePayData)) {
            params.put("payPMData", prePayData);
        }
        if (payResultHandler == null) {
            payResultHandler = new PayResultHandler();
        }
        payResultHandler.start(activity, params, new PayResultHandler.PayCallback() {
            @Override
            public void onResult(HashMap<String, String> result) {
                // Records the result's payMOrderId as the current order before either payment path
                // runs, even when the key is absent and null is passed.
                SDKData.setCurrentMPayOrder(result.get("payMOrderId"));
                // Both branches pass the original params, not result; a new PayManager is built
                // for every URL payment.
                if (result.containsKey("payMUrl") && !TextUtils.isEmpty(result.get("payMUrl"))) {
                    payManager = new PayManager(activity);
                    payManager.payWithUrl(activity, params);
                } else {
                    platformAdapter.pay(activity, params);
                }
            }
        });
    }

    /**
     * Copies thirteen role fields from map into SDKData, passing null for any missing key. It then
     * tracks the event named by "action" and always forwards the full map to the adapter's
     * submitInfo.
     */
    public void setRoleInfo(Activity activity, HashMap<String, String> map) {
        //设置角色信息
        SDKData.setGameRoleId(map.get("role_id"));
        SDKData.setGameRoleName(map.get("role_name"));
        SDKData.setGameRoleLevel(map.get("role_level"));
        SDKData.setGameServerId(map.get("server_id"));
        SDKData.setGameServerName(map.get("server_name"));
        SDKData.setGameBalance(map.get("role_balance"));
        SDKData.setGameVip(map.get("role_vip"));
        SDKData.setGamePartyName(map.get("role_partyname"));
        SDKData.setGameExt(map.get("role_extra"));
        SDKData.setGameCreateTime(map.get("role_createtime"));
        SDKData.setGameRoleGender(map.get("role_gender"));
        SDKData.setGameRoleFightValue(map.get("role_fightvalue"));
        SDKData.setGameRoleProfession(map.get("role_profession"));

        // map must contain "action", because switching on a null String throws
        // NullPointerException and nothing after this point runs. An unrecognised action tracks
        // nothing but still reaches submitInfo.
        switch (map.get("action")) {
            case "roleEnter": {
                // Only roleEnter touches polling and float window data, and only for a logged-in
                // user; the enter event is tracked either way.
                if (HdtSdkImpl.isLoggedIn()) {
                    PollingManager.getInstance().startPollingNow();
                    FloatWindowApi.fetchFloatWindowData(map);
                }
                // Each action maps to its fixed TrackManager type.
                TrackManager.track(map, TrackManager.TRACK_ROLE_ENTER);
                break;
            }
            case "roleLoadResCompleted":
                TrackManager.track(map, TrackManager.TRACK_ROLE_LOAD_RES_COMPLETED);
                break;
            case "roleExitGame":
                TrackManager.track(map, TrackManager.TRACK_ROLE_EXIT_GAME);
                break;
            case "roleCreate":
                TrackManager.track(map, TrackManager.TRACK_ROLE_CREATE);
                break;
            case "roleUpgrade":
                TrackManager.track(map, TrackManager.TRACK_ROLE_UPGRADE);
                break;
            case "roleGuidanceCompleted":
                TrackManager.track(map, TrackManager.TRACK_ROLE_GUIDANCE_COMPLETED);
                break;
            case "roleUpdate":
                TrackManager.track(map, TrackManager.TRACK_ROLE_UPDATE);
                break;
        }
        platformAdapter.submitInfo(activity, map);
    }

    public void activityResult(Activity context, int requestCode, int resultCode, Intent data) {
        platformAdapter.onActivityResult(context, requestCode, resultCode, data);
    }

    public void newIntent(Activity activity, Intent intent) {
        platformAdapter.onNewIntent(activity, intent);
    }

    public void configurationChanged(Activity context, Configuration newConfig) {
        platformAdapter.onConfigurationChanged(context, newConfig);
    }

    public void requestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        platformAdapter.sdkOnRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    /**
     * Instantiates the class named by getPlatformClass through its constructor that takes the
     * OpenBean built from the SDK and platform configs. That class must implement PlatformAdapter.
     */
    private PlatformAdapter createPlatformAdapter() {
        return ReflectUtils.reflect(SDKApplication.getPlatformConfig().getPlatformClass())
                .newInstance(OpenBean.init(SDKApplication.getSdkConfig(), SDKApplication.getPlatformConfig())).get();
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so the user must pick yes or cancel. Yes
     * posts a success exit event, and cancel posts a failure with USER_CANCEL. The event type is
     * ExitEvent on the MG platform and OExitEv otherwise, matching the adapter chosen in the
     * constructor.
     */
    private void showExitDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(ResUtil.getStringID("confirm_exit_game", context))
                .setCancelable(false)
                .setPositiveButton(ResUtil.getStringID("yes", context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SDKApplication.isMGPlatform()) {
                            Bus.getDefault().post(ExitEvent.getSucc());
                        } else {
                            Bus.getDefault().post(OExitEv.getSucc());
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(ResUtil.getStringID("cancel", context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (SDKApplication.isMGPlatform()) {
                    Bus.getDefault().post(ExitEvent.getFail(HdtConstants.Status.USER_CANCEL, "user cancel."));
                } else {
                    Bus.getDefault().post(OExitEv.getFail(HdtConstants.Status.USER_CANCEL, "user cancel."));
                }
                dialog.dismiss();
            }
        }).show();
    }
}

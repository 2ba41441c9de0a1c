/*
 * Runs SDK initialization: start() stores the activity and callback, shows a splash on the first
 * run of the process when enabled, then posts a device-info request. The reply is kept in
 * lastResponse and parsed at once, or, while the splash shows, the splash is dismissed after at
 * least SPLASH_MIN_MS and its onFinish callback parses it. Parsing hands the JSON to
 * InitCallback.onInitResult, copies config keys into SDKData and other singletons, then handles a
 * guide code that may show a dialog before finishInit updates boot counters and calls
 * onSplashFinished. Failures are posted on the bus as InitEvent, and the static initInProgress
 * flag blocks overlapping starts until setInitInProgress(false) is called.
 */
package com.pribevia.sdk.core.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.DeviceInfoParam;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.common.SplashDialog;
import com.pribevia.sdk.core.main.polling.PollingManager;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.EmptyUtils;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.pribevia.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.bridge.InitEvent;
import error.ResponseException;

// 初始化
public class SdkInitializer {

    /**
     * Non-server errors are retried at most twice, 1000 ms then 2000 ms later; the third such
     * failure posts InitEvent 101.
     */
    private static final int MAX_RETRY = 2;
    private int retryCount = 0;

    private static final int SPLASH_MIN_MS = 1500;

    /**
     * These statics are shared by every SdkInitializer in the process, unlike the per-instance
     * dialogs, handler and retryCount.
     */
    private static long splashStartTime;
    private static boolean firstRun = true;
    private static boolean initInProgress;

    private NoticeDialog guideDialog;
    private SplashDialog splashDialog;
    private NoticeDialog noticeDialog;

    private HdtResponse lastResponse;
    private InitCallback callback;
    private Handler handler;
    private Activity activity;

    public SdkInitializer() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Code 3 waits for the user: finishInit runs only from the confirm action. Code 5 waits for
     * the notice to be dismissed, or finishes at once when its URL is empty. Any other code, or
     * none, finishes immediately.
     */
    private void handleGuideCode(JSONObject object) {
        try {
            if (object.has("code")) {
                int code = object.getInt("code");
                if (code == 3) {
                    String content = object.optString("mptguide_content",
                            ResUtil.getString("update_guide_click", activity));
                    ViewUtils.showTipsConfirm(
                            activity,
                            content,
                            new TipsDialog.TipsConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    String url = object.optString("mptguide_url");
                                    if (!url.isEmpty()) {
                                        try {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    finishInit();
                                }
                            });
                    return;
                }
                if (code == 5) {
                    String nurl = object.optString("mptguide_nurl");
                    if (!nurl.isEmpty()) {
                        new NoticeDialog(HdtSdkImpl.getCurrentActivity(), nurl,
                                new NoticeDialog.DismissCallback() {
                                    @Override
                                    public void onDismiss() {
                                        finishInit();
                                    }
                                })
                            .showAnim(new FadeEnter())
                            .dismissAnim(new FadeExit())
                            .dimEnabled(true)
                            .show();
                    } else {
                        finishInit();
                    }
                    return;
                }
            }
            finishInit();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException, such as a non-integer code, posts 102 and finishInit is not
            // reached.
            Bus.getDefault().post(InitEvent.of(102, "parser data error, config exception."));
        }
    }

    // Request & Parse & Apply

    private void requestConfig() {
        DeviceInfoParam infoParam = new DeviceInfoParam();
        x.http().post(infoParam, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onError(Throwable e, boolean b) {
                handleError(e);
            }

            @Override
            public void onSuccess(HdtResponse result) {
                onConfigResponse(result);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The dialog is built once and reused; its onFinish parses whatever response has arrived by
     * then, and nothing when none has.
     */
    private void showSplash() {
        if (!isSplashEnabled()) {
            return;
        }
        if (splashDialog == null) {
            splashDialog = new SplashDialog(activity, new SplashDialog.SplashCallback() {
                @Override
                public void onFinish() {
                    if (lastResponse != null) {
                        parseResponse(lastResponse);
                    }
                }
            });
        }
        try {
            if (!splashDialog.isShowing()) {
                splashDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start time is recorded even if show threw, and onConfigResponse measures the minimum
        // display time from it.
        splashStartTime = System.currentTimeMillis();
    }

    private boolean isSplashEnabled() {
        // The splash is on only when the platform's show-splash value is exactly "1".
        return SDKApplication.getPlatformConfig().getShowSplash().equals("1");
    }

    private void applyWalletInfo(JSONObject object) {
        try {
            // All three keys must be present and the package id non-empty; a wallet_version that
            // is not an int throws JSONException, which is logged and skips the wallet setup.
            if (object.has("wallet_pkgid") && object.has("wallet_version") && object.has("wallet_uurl")) {
                String walletPkgid = object.getString("wallet_pkgid");
                int walletVersion = object.getInt("wallet_version");
                String walletUrl = object.getString("wallet_uurl");
                if (!EmptyUtils.isEmpty(walletPkgid)) {
                    SDKData.setPkgid_wallet(walletPkgid);
                    SDKData.setWalletUpdateCode(walletVersion);
                    SDKData.setWalletUrl(walletUrl);
                    checkWalletInstalled(walletPkgid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Public API

    public void start(Activity activity, InitCallback callback) {
        // Activity and callback are replaced before the in-progress check, so a second start
        // during a running init sends the later results to the new activity and callback.
        this.activity = activity;
        this.callback = callback;

        // Guard against concurrent init calls while we're already initing
        if (initInProgress) {
            return;
        }
        initInProgress = true;

        // Show the splash only on the first init of this process.
        if (firstRun) {
            showSplash();
        }
        // Cleared even when the splash is disabled, so no later start in this process shows a
        // splash.
        firstRun = false;

        requestConfig();
    }

    // Error Handling

    private void handleError(Throwable throwable) {
        // Server-side errors are reported at once with the server message and are never retried.
        if (throwable instanceof ResponseException) {
            Bus.getDefault().post(InitEvent.of(101, ((ResponseException) throwable).getServerMsg()));
        } else {
            if (++retryCount <= MAX_RETRY) {
                // The delay grows with each attempt: retryCount 1 waits 1000 ms, retryCount 2
                // waits 2000 ms.
                long delay = 1000 * retryCount;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestConfig();
                    }
                }, delay);
            } else {
                Bus.getDefault().post(InitEvent.of(101, throwable.getMessage()));
            }
        }
    }

    private void onConfigResponse(HdtResponse result) {
        HdtSdkImpl.log.print(result.toString());
        // Stored so the splash's onFinish can parse the same response later.
        lastResponse = result;

        // Splash display: enforce minimum time; the splash parses the response when it finishes
        if (isSplashEnabled() && splashDialog != null && splashDialog.isShowing()) {
            // For example, a reply at 600 ms schedules the dismiss 900 ms later, and one at 2000
            // ms dismisses at once; both return and leave parsing to the splash's onFinish.
            long elapsed = System.currentTimeMillis() - splashStartTime;
            if (elapsed > SPLASH_MIN_MS) {
                dismissSplash();
                return;
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissSplash();
                    }
                }, SPLASH_MIN_MS - elapsed);
                return;
            }
        }

        parseResponse(lastResponse);
    }

    private void parseResponse(HdtResponse result) {
        try {
            // Empty data or an empty JSON array "[]" counts as no config and posts 101.
            if (!TextUtils.isEmpty(result.data) && !result.data.equals("[]")) {
                JSONObject object = new JSONObject(result.data);
                applyConfig(object);
            } else {
                Bus.getDefault().post(InitEvent.of(101, "parser data error, data is null."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(InitEvent.of(101, "parser data error, data exception1."));
        }
    }

    private void applyPollingInterval(JSONObject object) {
        // The interval is read as a string and parsed as an int; a non-numeric value throws
        // NumberFormatException, which reaches applyConfig's catch and posts 102.
        if (object.has("vspjvpozxl")) {
            try {
                String timeStr = object.getString("vspjvpozxl");
                int interval = Integer.parseInt(timeStr);
                PollingManager.getInstance().setPollInterval(interval);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyConfig(JSONObject object) {
        // The callback receives the raw config before any key below is stored in SDKData.
        callback.onInitResult(activity, object);
        try {
            if (object.has("b_cko")) {
                SDKData.setDuid(object.getString("b_cko"));
            }

            if (object.has("vregkyoajm")) {
                SDKData.setUserHorsePrompt(object.getString("vregkyoajm"));
            }

            // Only a value of "1" changes this switch, and it only turns it on; the guest login
            // flag below is likewise only turned off.
            if (object.has("landpl")) {
                String afSwitch = object.getString("landpl");
                if ("1".equals(afSwitch)) {
                    SDKData.setAFSwitch(true);
                }
            }

            if (object.has("devtoken")) {
                HdtConstants.AF_DEV = object.getString("devtoken");
            }

            if (object.has("is_xfc")) {
                SDKData.setFwGameSwitchStatus(object.getInt("is_xfc") == 1);
            }

            if (object.has("privacy_addr")) {
                SDKData.setPrivacyUrl(object.getString("privacy_addr"));
            }

            if (object.has("obsf")) {
                SDKData.setInitState(object.getInt("obsf"));
            }

            if (object.has("is_yk_login") && "0".equals(object.getString("is_yk_login"))) {
                SDKData.setGuestLoginSwitchStatus(false);
            }

            if (object.has("show_url")) {
                SDKData.setNoticeUrl(object.getString("show_url"));
            }

            applyPollingInterval(object);

            applyWalletInfo(object);

            // Called last so every setting is stored before finishInit can report the end of init.
            handleGuideCode(object);

        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(InitEvent.of(102, "parser data error, config exception2."));
        }
    }

    /**
     * The reference is dropped so the next showSplash builds a fresh dialog.
     */
    public void dismissSplash() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
        splashDialog = null;
    }

    /**
     * onInitResult gets the parsed config before it is applied; onSplashFinished is called from
     * finishInit as the final step of a successful init.
     */
    public interface InitCallback {
        void onInitResult(Activity activity, JSONObject config);
        void onSplashFinished();
    }

    /**
     * Installation is judged by whether launching the check activity in that package throws; when
     * the launch succeeds the result comes back to the current activity under WALLET_CHECK_CODE.
     */
    public void checkWalletInstalled(String pkg) {
        try {
            Intent intent = new Intent();
            intent.setClassName(pkg, "com.safepay.wallet.google.CheckActivity");
            HdtSdkImpl.getCurrentActivity().startActivityForResult(intent, HdtConstants.WALLET_CHECK_CODE);
            SDKData.setWalletInstall(true);
            HdtSdkImpl.log.print("isPackageInstalled true");
        } catch (Exception e) {
            SDKData.setWalletInstall(false);
            HdtSdkImpl.log.print("isPackageInstalled false");
        }
    }

    private void finishInit() {
        // The boot count records the value before the increment: a stored boot value of 4 sets the
        // boot count to 4 and the boot value to 5.
        SDKData.setBootCount(SDKData.getSdkAppBoot());
        SDKData.setSdkAppBoot(SDKData.getSdkAppBoot() + 1);
        if (SDKData.getSdkFirstActive()) {
            SDKData.setSdkFirstActive(false);
        }
        if (callback != null) {
            callback.onSplashFinished();
        }
    }

    public static synchronized void setInitInProgress(boolean inProgress) {
        initInProgress = inProgress;
    }
}

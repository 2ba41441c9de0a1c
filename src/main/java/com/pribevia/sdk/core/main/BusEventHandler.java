/*
 * Receives bus result events for init, quick init, login, account switch, logout, exit, submit,
 * event post, pay and bind, and forwards each to the matching callback object set by HdtSdkImpl,
 * calling onSuccess, onFail or onLogout on it by reflection. Each handler returns early while its
 * callback is null, so events before a setter call or after clear() are ignored; exit is the
 * exception and then closes the app. Init handling updates SdkInitializer's in-progress flag and
 * HdtSdkImpl's pending-login flag, and quickInitDone stops onSuccess from firing twice. Pay
 * results first go through a server query whose reply may show dialogs and report purchases before
 * the pay callback runs.
 */
package com.pribevia.sdk.core.main;

import android.content.Intent;
import android.net.Uri;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.MPayQueryParam;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.rd.AppsFlyerReporter;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.core.own.pay.PayManager;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.utils.ReflectUtils;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.bridge.BindResult;
import app.sdk.bridge.EventPostResult;
import app.sdk.bridge.ExitResult;
import app.sdk.bridge.InitEvent;
import app.sdk.bridge.LoginEvent;
import app.sdk.bridge.LogoutEvent;
import app.sdk.bridge.PayResult;
import app.sdk.bridge.ResponseEvent;
import app.sdk.bridge.SdkInitResult;
import app.sdk.bridge.SwitchResult;

/**
 * Handles Bus events for HdtSdkImpl.
 */
public class BusEventHandler {

    /**
     * Notice shown for a pay query reply with code 5; a showing one is dismissed before a new one
     * replaces it, and clear() dismisses it.
     */
    private NoticeDialog noticeDialog;
    private NoticeDialog tipsDialog;

    /**
     * Callbacks are untyped and called by method name through ReflectUtils, so each must expose
     * onSuccess and onFail (onLogout for logoutCallback) taking the argument types passed below.
     */
    private Object initCallback;
    private Object loginCallback;
    private Object otherLoginCallback;
    private Object logoutCallback;
    private Object payCallback;
    private Object exitCallback;
    private Object submitCallback;
    private Object eventPostCallback;
    private Object bindCallback;

    // Reference to parent for state access
    private HdtSdkImpl sdk;

    /**
     * Keeps the owning sdk so a successful init can run its pending login; clear() drops this
     * reference.
     */
    BusEventHandler(HdtSdkImpl sdk) {
        this.sdk = sdk;
    }

    @BusReceiver
    public void onInitEvent(InitEvent event) {
        HdtSdkImpl.log.print("onInitEvent --> " + event.toString());

        // With no init callback the whole event is ignored, including the in-progress reset below.
        if (initCallback == null) {
            return;
        }

        // Clear initializing flag
        SdkInitializer.setInitInProgress(false);

        // A ret of 0 means success; any other value reports the event's own init code and message
        // through onFail.
        if (event.getRet() == 0) {
            HdtSdkImpl.setInitialized(true);

            // Run a login that was waiting for init to complete
            if (HdtSdkImpl.isLoginPending() && sdk != null) {
                // The pending flag is cleared only after tryPendingLogin returns and only while
                // sdk is still set, so after clear() a pending login stays marked.
                sdk.tryPendingLogin();
                HdtSdkImpl.setLoginPending(false);
            }

            // If quickInit already fired onSuccess, skip the background callback
            // to avoid double-firing the init callback.
            if (!quickInitDone) {
                ReflectUtils.reflect(initCallback).method("onSuccess", event.getInitInfo());
            }
        } else {
            ReflectUtils.reflect(initCallback).method("onFail", event.getInitCode(), event.getInitMsg());
        }
    }

    @BusReceiver
    public void onQuickInitEvent(SdkInitResult event) {
        HdtSdkImpl.log.print("onQuickInitEvent --> " + event.toString());

        if (initCallback == null) {
            return;
        }

        // Recorded before onSuccess so that a later successful InitEvent skips its own onSuccess
        // until setInitCallback starts a new cycle.
        quickInitDone = true;
        ReflectUtils.reflect(initCallback).method("onSuccess", event.getSuccessMessage());
    }

    @BusReceiver
    public void onLoginEvent(LoginEvent event) {
        HdtSdkImpl.log.print("onLoginEvent --> " + event.toString());

        if (loginCallback == null) {
            return;
        }

        if (event.getRet() == 0) {
            // Login state is set and the pay client refreshed before the callback runs, so code in
            // onSuccess already sees the logged-in state.
            HdtSdkImpl.setLoggedIn(true);
            PayManager.refreshPayClient();
            ReflectUtils.reflect(loginCallback).method("onSuccess", event.getLoginInfo());
        } else {
            ReflectUtils.reflect(loginCallback).method("onFail", event.getLoginCode(), event.getLoginMsg());
        }
    }

    @BusReceiver
    public void onOtherLoginEvent(SwitchResult event) {
        HdtSdkImpl.log.print("onLoginEvent --> " + event.toString());

        if (otherLoginCallback == null) {
            return;
        }

        if (event.getRet() == 0) {
            // A successful switch marks the user logged in but, unlike onLoginEvent, does not
            // refresh the pay client.
            HdtSdkImpl.setLoggedIn(true);
            ReflectUtils.reflect(otherLoginCallback).method("onSuccess", event.getUserInfo());
        } else {
            ReflectUtils.reflect(otherLoginCallback).method("onFail", event.getSwitchCode(), event.getSwitchMsg());
        }
    }

    @BusReceiver
    public void onLogoutEvent(LogoutEvent event) {
        HdtSdkImpl.log.print("onLogoutEvent");

        if (logoutCallback == null) {
            return;
        }

        // State is updated before onLogout is called, so the callback already sees the user as
        // logged out.
        HdtSdkImpl.setLoggedIn(false);
        SDKData.setIsDoLogout(true);
        ReflectUtils.reflect(logoutCallback).method("onLogout");
    }

    @BusReceiver
    public void onExitEvent(ExitResult event) {
        HdtSdkImpl.log.print("onExitEvent --> " + event.toString());

        // Without an exit callback the current activity is finished and the process ends with
        // status 1; if there is no current activity nothing happens.
        if (exitCallback == null) {
            if (HdtSdkImpl.getCurrentActivity() != null) {
                HdtSdkImpl.getCurrentActivity().finish();
                System.exit(1);
            }
            return;
        }

        // A ret of 0 passes the event info to onSuccess; otherwise its code and message go to
        // onFail.
        if (event.getRet() == 0) {
            ReflectUtils.reflect(exitCallback).method("onSuccess", event.getEventInfo());
        } else {
            ReflectUtils.reflect(exitCallback).method("onFail", event.getEventCode(), event.getEventMsg());
        }
    }

    @BusReceiver
    public void onSubmitEvent(ResponseEvent event) {
        HdtSdkImpl.log.print("onSubmitEvent --> " + event.toString());

        if (submitCallback == null) {
            return;
        }

        if (event.getRet() == 0) {
            ReflectUtils.reflect(submitCallback).method("onSuccess", event.getResponseInfo());
        } else {
            ReflectUtils.reflect(submitCallback).method("onFail", event.getResponseCode(), event.getResponseMsg());
        }
    }

    @BusReceiver
    public void onEventPostEvent(EventPostResult event) {
        HdtSdkImpl.log.print("onEventPostEvent --> " + event.toString());

        if (eventPostCallback == null) {
            return;
        }

        if (event.getRet() == 0) {
            ReflectUtils.reflect(eventPostCallback).method("onSuccess", event.getEventInfo());
        } else {
            ReflectUtils.reflect(eventPostCallback).method("onFail", event.getEventCode(), event.getEventMsg());
        }
    }

    /**
     * The event is final because the anonymous HTTP callback below hands it to handlePayResult
     * after the query.
     */
    @BusReceiver
    public void onPayEvent(final PayResult event) {
        HdtSdkImpl.log.print("onPayEvent --> " + event.toString());

        if (payCallback == null) {
            return;
        }
        // With no user (not logged in, or logged out) there is no order to query.
        if (SDKData.getSdkUser() == null) {
            handlePayResult(event);
            return;
        }

        // With a user present the pay callback waits for this query: it runs after the reply is
        // processed in onSuccess or directly in onError, while a cancelled request calls neither.
        MPayQueryParam mPayQueryParam = new MPayQueryParam();
        x.http().post(mPayQueryParam, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                try {
                    final JSONObject object = new JSONObject(result.data);
                    // Code 3 shows a confirm tip with the server text, or the localized
                    // update_guide_click text when absent; the pay callback still fires right
                    // after parsing, without waiting for the user.
                    if (object.has("code") && object.getInt("code") == 3) {
                        String content = object.optString("mptguide_content",
                                ResUtil.getString("update_guide_click", HdtSdkImpl.getCurrentActivity()));
                        ViewUtils.showTipsConfirm(HdtSdkImpl.getCurrentActivity(), content, new TipsDialog.TipsConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // An empty or missing URL does nothing on confirm; a failure to
                                // start the viewer is only logged.
                                String mptGuideUrl = object.optString("mptguide_url");
                                if (!mptGuideUrl.isEmpty()) {
                                    Uri uri = Uri.parse(mptGuideUrl);
                                    try {
                                        HdtSdkImpl.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    // Codes 3 and 5 are checked separately; for 5 a non-empty URL replaces any
                    // showing notice with a new one.
                    if (object.has("code") && object.getInt("code") == 5) {
                        String nurl = object.optString("ewdzccbf");
                        if (!nurl.isEmpty()) {
                            if (noticeDialog != null && noticeDialog.isShowing()) {
                                noticeDialog.dismiss();
                            }
                            noticeDialog = new NoticeDialog(HdtSdkImpl.getCurrentActivity(), nurl, null);
                            noticeDialog.show();
                        }
                    }

                    // Each entry is reported as a purchase to AppsFlyerReporter; optString gives
                    // an empty string for a missing uuid, money or productId, and an empty array
                    // reports nothing.
                    if (object.has("wmcallback")) {
                        JSONArray jsonArray = object.getJSONArray("wmcallback");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String uuid = jsonObject.optString("uuid");
                                String money = jsonObject.optString("money");
                                String productId = jsonObject.optString("productId");
                                AppsFlyerReporter.getInstance().reportPurchase(uuid, money, productId);
                            }
                        }
                    }

                    // Same per-entry purchase reporting as above, sent to FirebaseManager from its
                    // own array key.
                    if (object.has("wmcallback_firebase")) {
                        JSONArray jsonArray = object.getJSONArray("wmcallback_firebase");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String uuid = jsonObject.optString("uuid");
                                String money = jsonObject.optString("money");
                                String productId = jsonObject.optString("productId");
                                FirebaseManager.getInstance().reportPurchase(uuid, money, productId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error skips the remaining reply handling but still falls through to
                    // handlePayResult below.
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so in this path the pay callback always
                // gets the original PayResult.
                handlePayResult(event);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed query still reports the pay result, so a network error does not hide
                // the payment outcome from the caller.
                handlePayResult(event);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }
        });
    }

    /**
     * Success passes the pay message to onSuccess; every failure goes to onFail with the fixed
     * code 103 and the pay message, rather than a code taken from the event.
     */
    private void handlePayResult(PayResult event) {
        if (event.getRet() == 0) {
            ReflectUtils.reflect(payCallback).method("onSuccess", event.getPayMsg());
        } else {
            ReflectUtils.reflect(payCallback).method("onFail", 103, event.getPayMsg());
        }
    }

    /**
     * After this every receiver sees a null callback and ignores its event, except onExitEvent,
     * which then finishes the activity and exits; sdk is released so no pending login can run.
     */
    public void clear() {
        initCallback = null;
        logoutCallback = null;
        loginCallback = null;
        otherLoginCallback = null;
        payCallback = null;
        exitCallback = null;
        submitCallback = null;
        eventPostCallback = null;
        bindCallback = null;
        if (tipsDialog != null && tipsDialog.isShowing())
            tipsDialog.dismiss();
        if (noticeDialog != null && noticeDialog.isShowing())
            noticeDialog.dismiss();
        sdk = null;
    }

    void setPayCallback(Object object) {
        payCallback = object;
    }

    void setExitCallback(Object object) {
        exitCallback = object;
    }

    void setLogoutCallback(Object object) {
        logoutCallback = object;
    }

    // Set once the quick init has reported success, so the full init result
    // does not fire onSuccess a second time; reset with each new init callback.
    private boolean quickInitDone = false;
    void setInitCallback(Object object) {
        initCallback = object;
        quickInitDone = false;
    }

    void setEventPostCallback(Object object) {
        eventPostCallback = object;
    }

    void setSubmitCallback(Object object) {
        submitCallback = object;
    }

    void setLoginCallback(Object object) {
        loginCallback = object;
    }

    void setOtherLoginCallback(Object object) {
        otherLoginCallback = object;
    }

    public void setBindCallback(Object object) {
        bindCallback = object;
    }

    @BusReceiver
    public void onBindEvent(BindResult event) {
        HdtSdkImpl.log.print("onBindEvent --> " + event.toString());

        if (bindCallback == null) {
            return;
        }

        if (event.getRet() == 0) {
            // A ret of 0 passes the bind info; otherwise the bind code and message go to onFail.
            ReflectUtils.reflect(bindCallback).method("onSuccess", event.getBindInfo());
        } else {
            ReflectUtils.reflect(bindCallback).method("onFail", event.getBindCode(), event.getBindMsg());
        }
    }
}

/*
 * Mirrors app events to Firebase Analytics and to a backend over HTTP post. init gets the
 * analytics instance and, once the app instance id arrives, logs an app-open event and posts an
 * activation report. reportSubmit turns a submit type into a sign-up or login event, and
 * reportPurchase logs a purchase. Each report also posts an EventReportParam tagged with the
 * stored app instance id, and the post callbacks only print errors. init must run before any
 * report method, because analytics is assigned only there.
 */
package com.pribevia.sdk.core.own.firebase;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.EventReportParam;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

/**
 * google分析
 */
public class FirebaseManager {

    /**
     * The JVM initializes this holder on the first getInstance call, so the manager is created
     * once, lazily, without explicit locking.
     */
    private static class InstanceHolder{
        private static final FirebaseManager INSTANCE = new FirebaseManager();
    }

    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FirebaseManager() {

    }

    private FirebaseAnalytics analytics;

    /**
     * Static and empty until the id request succeeds. Reports sent before that, or after a failed
     * request, carry the empty value.
     */
    private static String appInstanceId = "";

    public void init(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
        // The lookup is asynchronous. On failure, neither the app-open event nor the activation
        // post happens.
        analytics.getAppInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                appInstanceId = task.getResult();
                Bundle bundle = new Bundle();
                analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,bundle);

                // callback http post log
                EventReportParam param = new EventReportParam("sdkActive", "FireBase", appInstanceId);
                x.http().post(param, new ActiveCallback(FirebaseManager.this));
            }
        });

    }

    /**
     * Reached only through reportSubmit with "sdkReg".
     */
    private void reportSignUp() {
        Bundle bundle = new Bundle();
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

        EventReportParam param = new EventReportParam("sdkReg", "FireBase", appInstanceId);
        x.http().post(param, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                //do nothing
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // do nothing
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // do nothing
            }

            @Override
            public void onFinished() {
                // do nothing
            }
        });
    }


    /**
     * Reached only through reportSubmit with "sdkLogin".
     */
    private void reportLogin() {
        Bundle bundle = new Bundle();
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        EventReportParam param = new EventReportParam("sdkLogin", "FireBase", appInstanceId);
        x.http().post(param, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                //do nothing
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // do nothing
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // do nothing
            }

            @Override
            public void onFinished() {
                // do nothing
            }
        });
    }

    public void reportSubmit(String submitType) {
        // Matches exact strings only, so any other value, including a different letter case, does
        // nothing. A null value makes the String switch throw NullPointerException.
        switch (submitType){
            case "sdkReg":
                Log.d("LOG_TAG","firebase: SUBMIT_TYPE_REG.");
                reportSignUp();
                break;
            case "sdkLogin":
                Log.d("LOG_TAG","firebase: SUBMIT_TYPE_LOGIN.");
                reportLogin();
                break;
            default:
                break;
        }
    }

    public void reportPurchase(String transactionId, String value, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        // value must parse as a double, so "4.99" becomes 4.99. A non-numeric string throws
        // NumberFormatException before anything is logged or posted.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(value));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD"); // 默认USD
        analytics.logEvent("purchase", bundle);

        // Uses the four-argument EventReportParam with the transaction id and value, not the
        // event-name form used by the other reports.
        EventReportParam param = new EventReportParam(transactionId, value, "FireBase", appInstanceId);
        x.http().post(param, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                //do nothing
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // do nothing
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // do nothing
            }

            @Override
            public void onFinished() {
                // do nothing
            }
        });
    }

}

/*
 * Wraps the AppsFlyer SDK in one process-wide instance. initAppsFlyer gets the library singleton,
 * sets debug logging and registers a conversion listener that only logs attribution data.
 * startTracking then sends the launch and stores the AppsFlyer UID in SDKData. The appsFlyer field
 * is the only shared state and only initAppsFlyer assigns it, so initAppsFlyer must run before
 * startTracking and setUserId. Purchase, login and registration events go straight through
 * AppsFlyerLib.getInstance() with the Facebook SDK's application context, and purchase amounts
 * come either from SDKData or from the caller.
 */
package com.pribevia.sdk.core.own.appsflyer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.FacebookSdk;
import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    //推广参数
    AppsFlyerLib appsFlyer;

    //开始记录
    public void startTracking(Application application) {
        // The start result arrives later through the listener, which only logs it, so the code
        // below runs without waiting for it.
        appsFlyer.start(application, HdtConstants.AF_DEV, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.e("LOG_TAG", "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int code, String description) {
                Log.e("LOG_TAG", "Launch failed to be sent:\n" +
                        "Error code: " + code + "\n"
                        + "Error description: " + description);
            }
        });
        // The UID is read as soon as start is requested and is cached in SDKData for the rest of
        // the SDK.
        String afID = appsFlyer.getAppsFlyerUID(application);
        SDKData.setAfID(afID);
    }

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return AnalyticsManager.SingletonHolder.INSTANCE;
    }

    public void initAppsFlyer(Application application) {
        appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(SDKApplication.isDebugEnabled());
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));

                // requireNonNull throws NullPointerException if the payload has no af_status key,
                // and any value other than "Non-organic" is treated as organic.
                String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                if (status.equals("Non-organic")) {
                    // The value is compared through toString, so both a Boolean true and the text
                    // "true" count as a first launch.
                    if (Objects.requireNonNull(conversionData.get("is_first_launch")).toString().equals("true")) {
                        Log.d("LOG_TAG", "Conversion: First Launch");
                    } else {
                        Log.d("LOG_TAG", "Conversion: Not First Launch");
                    }
                } else {
                    Log.d("LOG_TAG", "Conversion: This is an organic install.");
                }

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.d("LOG_TAG", "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        //Appsflyer 开始
        appsFlyer.init(HdtConstants.AF_DEV, conversionListener, application);
    }

    public void setUserId(String userId) {
        appsFlyer.setCustomerUserId(userId);
    }

    public void logCurrentPurchase() {
        // new BigDecimal throws NumberFormatException on text that is not a plain number: "4.99"
        // parses, but "$4.99" does not.
        BigDecimal bigDecimal = new BigDecimal(SDKData.getCurrentMPayMoney());
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", bigDecimal);
        // User currency of the revenue.
        eventValues.put("af_currency", Currency.getInstance("USD"));
        eventValues.put("af_order_id", SDKData.getCurrentMPayOrder());
        eventValues.put("af_quantity", 1);
        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_purchase", eventValues);
    }

    public void logSubmitEvent(String submitType) {
        // Only these three literal types send an event, and any other string does nothing. A null
        // submitType throws NullPointerException, because a string switch calls hashCode on it.
        switch (submitType) {
            case "sdkLogin":
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_LOGIN.");
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_login", null);
                break;
            case "sdkReg":
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_REG.");
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_complete_registration", null);
                break;
            case "sdkPay":
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_PAY.");
                // Uses the order and amount cached in SDKData, so they must be set before an
                // "sdkPay" submit.
                logCurrentPurchase();
                break;
        }
    }

    public void logPurchase(String orderId, String money, String productId) {
        Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_PAY.");
        // Builds the same event as logCurrentPurchase, but takes the order and amount from the
        // arguments instead of SDKData.
        BigDecimal bigDecimal = new BigDecimal(money);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", bigDecimal);
        // User currency of the revenue.
        eventValues.put("af_currency", Currency.getInstance("USD"));
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_quantity", 1);
        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_purchase", eventValues);
    }

    private JSONObject fillJson(Map<String, Object> oriMap, JSONObject oriObject) throws JSONException {
        Set<String> keys = oriMap.keySet();
        for (String key : keys) {
            oriObject.put(key, oriMap.get(key));
        }
        return oriObject;
    }


    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class, so nothing
     * is built before first use.
     */
    private static class SingletonHolder {
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }
}

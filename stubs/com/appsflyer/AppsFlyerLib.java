// Stand-in for AppsFlyer's AppsFlyerLib: an organic install whose id is generated once per install and
// kept in the app's preferences; events are written to the Android log.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean debugLog;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only stored here and never read, so it turns on no extra logging, unlike the real SDK.
     */
    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /**
     * Reports the launch as sent, then gives the conversion listener an organic install
     * ("is_first_launch" true only the first time per install). Both on the main looper.
     */
    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        SharedPreferences sp = context.getSharedPreferences("stub_appsflyer", Context.MODE_PRIVATE);
        final Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !sp.getBoolean("launched", false));
        sp.edit().putBoolean("launched", true).apply();
        final AppsFlyerConversionListener conversion = conversionListener;
        // Unlike the real SDK, nothing is sent to AppsFlyer's servers, so the conversion data is
        // always the organic map built above.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversion != null) {
                conversion.onConversionDataSuccess(data);
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stub_appsflyer", Context.MODE_PRIVATE);
        String id = sp.getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uid", id).apply();
        }
        return id;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Unlike the real SDK, the event is not sent to AppsFlyer's servers.
        Log.i("AppsFlyer", "logEvent " + eventName + " " + eventValues);
    }
}

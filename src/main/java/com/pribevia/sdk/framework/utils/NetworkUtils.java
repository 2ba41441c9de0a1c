package com.pribevia.sdk.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Holds connectivity and operator queries through system services from the app context in Utils.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The active network is connected. */
    public static boolean isConnected() {
        // A missing ConnectivityManager counts as not connected instead of throwing.
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The network operator's name, or "" when unknown. */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null name both end as "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}

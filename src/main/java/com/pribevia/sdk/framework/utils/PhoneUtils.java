/*
 * Holds the IMEI lookup through the app context's TelephonyManager, mapping every failure to null.
 */
package com.pribevia.sdk.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** The device IMEI, or null when unavailable or not permitted. */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            // Throws SecurityException without phone-state permission, which is mapped to null
            // like a missing service.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}

/*
 * Compares build properties against a fixed marker list with one lower-cased string search per
 * marker; the result depends only on Build fields.
 */
package com.pribevia.sdk.framework.safe;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Emulator ("mnq") detection from the build properties.
 */
public final class VerifyMnqUtils {

    private static final String[] MARKERS = {
            "generic", "emulator", "sdk_gphone", "google_sdk", "android sdk built for",
            "goldfish", "ranchu", "vbox", "genymotion"
    };

    private VerifyMnqUtils() {
    }

    /** True when Build.FINGERPRINT, MODEL, MANUFACTURER, PRODUCT or HARDWARE names an emulator. */
    public static boolean verifyMnq(Context context) {
        // Joining the fields and lower-casing once lets one contains() per marker cover all five
        // fields; Locale.ROOT keeps lower-casing the same in every device locale.
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|"
                + Build.PRODUCT + "|" + Build.HARDWARE).toLowerCase(Locale.ROOT);
        for (String marker : MARKERS) {
            // The first match wins; for example, a MODEL of "Android SDK built for x86" matches
            // "android sdk built for".
            if (build.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Reads package info through the app context held by Utils.
 */
package com.pribevia.sdk.framework.utils;

import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /** The package's versionName, or "" when the package is unknown. */
    public static String getAppVersionName(String packageName) {
        try {
            // Flags 0 ask for the basic PackageInfo, which includes versionName.
            return Utils.getApp().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only an unknown package is mapped to ""; other failures are not caught here.
            return "";
        }
    }
}

/*
 * Reads screen width, height and orientation from the application's resources, so Utils.init must
 * have run; width and height follow the current orientation.
 */
package com.pribevia.sdk.framework.utils;

import android.content.res.Configuration;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}

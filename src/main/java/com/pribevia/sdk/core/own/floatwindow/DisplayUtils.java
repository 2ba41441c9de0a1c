/*
 * Gives static, stateless reads of screen size and cutout insets for one Activity; both inset
 * methods share getCutout, which hides the API-level check and the not-yet-attached case.
 */
package com.pribevia.sdk.core.own.floatwindow;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen size and display-cutout insets in px, read fresh on each call so rotation is followed.
 */
public class DisplayUtils {

    public static int getSafeInsetLeft(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        // No cutout, an older API level or no insets yet all give 0, so callers can add the result
        // unconditionally.
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetRight();
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayCutout getCutout(Activity activity) {
        // DisplayCutout exists only from API 28 (P), so earlier devices always report no cutout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call made too early
        // in the Activity's life reads 0 insets.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}

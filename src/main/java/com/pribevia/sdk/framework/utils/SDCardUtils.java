/*
 * Checks the external storage state and builds the root path from it, calling only static
 * Environment methods.
 */
package com.pribevia.sdk.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage. Does not need Utils: it is used before Utils.init.
 */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root ending with a separator, or "" when it is not mounted. */
    public static String getSDCardPath() {
        if (!isSDCardEnable()) {
            return "";
        }
        // The separator is appended so callers can concatenate a relative path directly.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}

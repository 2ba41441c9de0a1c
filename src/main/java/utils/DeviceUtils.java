/*
 * Static helpers that read the app's manifest meta-data, describe the device for a URL and size a
 * download thread pool; none keeps state.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The host app's helpers for building the game URL and starting the engine.
 */
public class DeviceUtils {

    /**
     * A string value of the application's meta-data, or "" when the key is missing.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // A key whose value is not a string also gives "", since getString returns the
                // default when the value isn't a String.
                return metaData.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * manufacturer_model_release, URL-encoded because it is appended raw to the game URL.
     */
    public static String getDeviceInfoPre(Context context) {
        // Parts containing spaces, e.g. a model "A B", come out as A+B after encoding.
        String info = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        try {
            return URLEncoder.encode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the empty fallback is not reached.
            return "";
        }
    }

    /**
     * One download thread per processor, at least one.
     */
    public static int getDownloadThreadNum() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}

/*
 * Holds static helpers: a network type label read through the app context from Utils, and an asset
 * properties reader that uses only the context passed in.
 */
package com.pribevia.sdk.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pribevia.sdk.framework.utils.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class SDKUtils {

    private SDKUtils() {
    }

    /** "WIFI", "MOBILE" (or another type name) for the connected active network, else "NONE". */
    public static String getNetWorkTypeName() {
        // Uses Utils.getApp(), so unlike readAssetsConfig it needs the app context to be set
        // first.
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network and a not-yet-connected network all report "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Other transports report the platform's own type name.
        return info.getTypeName();
    }

    /**
     * Loads assets/&lt;path&gt; as UTF-8 properties; null when it is missing or unreadable.
     * Needs only the given context, so it works before Utils.init.
     */
    public static Properties readAssetsConfig(Context ctx, String path) {
        // try-with-resources closes both the reader and the asset stream, including when loading
        // fails.
        try (InputStream in = ctx.getAssets().open(path);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            // Loading from a Reader keeps the UTF-8 decoding; load(InputStream) would read the
            // file as ISO-8859-1.
            properties.load(reader);
            return properties;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Gives device identifiers as strings, using "" for anything missing; ANDROID_ID goes through the
 * app context from Utils, while the MAC comes straight from the network interface.
 */
package com.pribevia.sdk.framework.utils;

import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Settings.Secure.ANDROID_ID, or "" when there is none. */
    public static String getAndroidID() {
        // The secure setting can be null, which is mapped to "".
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The wlan0 hardware address as "xx:xx:xx:xx:xx:xx", or "" when it cannot be read. */
    public static String getMacAddress() {
        try {
            // getByName returns null when there is no wlan0 interface, and that path returns "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte but the first, so 6 bytes give 17 characters.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x prints a negative byte unsigned, so -1 becomes "ff", and 10 is zero-padded
                // to "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getModel() {
        // Null fields map to "" so callers can use the values without a check.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}

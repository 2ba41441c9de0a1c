/*
 * Loads the platform keys once, in the constructor, from an asset properties file read through
 * SDKUtils.readAssetsConfig. init() is the only way to create an instance and builds a fresh one
 * on every call, so each call rereads the file. Values are returned as raw strings, and
 * interpreting them, such as comparing them to "1", is left to callers.
 */
package com.pribevia.sdk.core.main.config;

import android.content.Context;

import com.pribevia.sdk.framework.common.SDKUtils;

import java.io.File;
import java.util.Properties;

/**
 * Platform settings read from assets/hdt/hdt_platform.ini. A missing file or key reads as "", so
 * no getter returns null.
 */
public class PlatformConfig {

    /**
     * Joined with File.separator, which is "/" on Android, giving "hdt/hdt_platform.ini" inside
     * assets.
     */
    static private final String CONFIG_FILE_NAME = "hdt" + File.separator + "hdt_platform.ini";

    // Class name of the PlatformAdapter built for a platform other than the own one
    private String platformClass = "";

    // Class name of the ApplicationAdapter built for a platform other than the own one
    private String appClass = "";

    // "1" shows the splash dialog during init
    private String showSplash = "";

    // "1" leaves the exit dialog to the platform
    private String showExit = "";

    private PlatformConfig(Context ctx) {
        Properties properties = SDKUtils.readAssetsConfig(ctx, CONFIG_FILE_NAME);
        // A null Properties leaves every field at its "" default.
        if (properties == null) {
            return;
        }
        // The "" default on each lookup keeps a missing key from becoming null.
        platformClass = properties.getProperty("platform_class", "");
        appClass = properties.getProperty("app_class", "");
        showSplash = properties.getProperty("show_splash", "");
        showExit = properties.getProperty("show_exit", "");
    }

    public static PlatformConfig init(Context ctx) {
        return new PlatformConfig(ctx);
    }

    public String getPlatformClass() {
        return platformClass;
    }

    public String getAppClass() {
        return appClass;
    }

    public String getShowSplash() {
        return showSplash;
    }

    public String getShowExit() {
        return showExit;
    }
}

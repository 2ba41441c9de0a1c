/*
 * Reads the asset hdt/hdt_debug.ini as properties each time create is called and turns debugging
 * on only when its switch key is exactly "1"; when readAssetsConfig returns null, the key is
 * absent or it holds any other value, debugging stays off.
 */
package com.pribevia.sdk.core.main;

import android.content.Context;

import com.pribevia.sdk.framework.common.SDKUtils;

import java.io.File;
import java.util.Properties;

/**
 * Debug configuration loaded from assets/hdt/hdt_debug.ini.
 */
public class DebugConfig {

    private static final String DEBUG_CONFIG_FILE = "hdt" + File.separator + "hdt_debug.ini";

    private boolean enabled = false;

    private DebugConfig(Context context) {
        Properties config = SDKUtils.readAssetsConfig(context, DEBUG_CONFIG_FILE);
        if (config == null) {
            return;
        }

        String switchValue = config.getProperty("switch");
        if ("1".equals(switchValue)) {
            this.enabled = true;
        }
    }

    static DebugConfig create(Context context) {
        return new DebugConfig(context);
    }

    boolean isEnabled() {
        return this.enabled;
    }
}

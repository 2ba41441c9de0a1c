/*
 * Pairs an SDKConfig with a PlatformConfig. It is made through init() and read through two
 * getters, and the references are stored as given, with no null check.
 */
package com.pribevia.sdk.core.open;

import com.pribevia.sdk.core.main.config.PlatformConfig;
import com.pribevia.sdk.core.main.config.SDKConfig;

/**
 * Both configs, handed as the only constructor argument to a platform's PlatformAdapter and
 * ApplicationAdapter.
 */
public class OpenBean {

    private SDKConfig sdkConfig;
    private PlatformConfig platformConfig;

    private OpenBean(SDKConfig sdkConfig, PlatformConfig platformConfig) {
        this.sdkConfig = sdkConfig;
        this.platformConfig = platformConfig;
    }

    /**
     * The constructor is private, so this is the only way to create one.
     */
    public static OpenBean init(SDKConfig sdkConfig, PlatformConfig platformConfig) {
        return new OpenBean(sdkConfig, platformConfig);
    }

    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public PlatformConfig getPlatformConfig() {
        return platformConfig;
    }
}

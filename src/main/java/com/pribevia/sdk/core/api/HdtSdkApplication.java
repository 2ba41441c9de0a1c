/*
 * An Application subclass that hands its attach and create steps to one SDKApplication, created in
 * the constructor.
 */
package com.pribevia.sdk.core.api;

import android.app.Application;
import android.content.Context;

import com.pribevia.sdk.core.main.SDKApplication;

public class HdtSdkApplication extends Application {


    private SDKApplication sdkApp = null;

    public HdtSdkApplication() {
        sdkApp = new SDKApplication();

    }

    @Override
    protected void attachBaseContext(Context context) {
       super.attachBaseContext(context);
        // This runs after super.attachBaseContext, so the proxy receives this Application with its
        // base context already set.
        sdkApp.proxyAttachBaseContext(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sdkApp.proxyOnCreate(this);
    }
}

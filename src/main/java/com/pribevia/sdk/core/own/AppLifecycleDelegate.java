/*
 * Meets the ApplicationAdapter contract with empty bodies, so the application create, base-context
 * attach, configuration change and terminate callbacks all do nothing here.
 */
package com.pribevia.sdk.core.own;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.pribevia.sdk.core.platform.ApplicationAdapter;

public class AppLifecycleDelegate implements ApplicationAdapter {

    @Override
    public void onCreate(Application app) {
    }

    @Override
    public void attachBaseContext(Application app, Context base) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}

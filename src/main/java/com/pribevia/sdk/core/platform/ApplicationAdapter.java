/*
 * Declares application-level lifecycle hooks for creation, base context attachment, configuration
 * changes and termination, passing the Application where needed.
 */
package com.pribevia.sdk.core.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationAdapter {

    void onCreate(Application application);

    void attachBaseContext(Application application, Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onTerminate();
}

/*
 * Sets up shared SDK infrastructure from the Application. preReady only initializes Utils.
 * globalReady also initializes the x library and passes one debug flag to it, the event Bus,
 * SdkWebViewClient and the logger. The one-argument globalReady uses the fixed DEBUG value, false.
 */
package com.pribevia.sdk.framework;

import android.app.Application;

import com.pribevia.sdk.framework.logger.AndroidLogAdapter;
import com.pribevia.sdk.framework.logger.Logger;
import com.pribevia.sdk.framework.logger.PrettyFormatStrategy;
import com.pribevia.sdk.framework.utils.Utils;
import com.pribevia.sdk.framework.webview.SdkWebViewClient;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.x;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SDKFramework {

    private final static boolean DEBUG = false;

    private static final String LOG_TAG = "sdk_log";

    private SDKFramework() {
    }

    public static void globalReady(Application application) {
        globalReady(application, DEBUG);
    }

    public static void preReady(Application application) {
        Utils.init(application);
    }

    /**
     * Only in debug, adds a pretty-printing Android log adapter tagged sdk_log with thread info
     * and five method frames; otherwise it adds no adapter.
     */
    private static void initLogger(boolean debug) {
        if (debug) {
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .methodCount(5)
                    .tag(LOG_TAG)
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }
    }

    /**
     * Utils and x.Ext are initialized before any debug setting is applied to them or to the other
     * components.
     */
    public static void globalReady(Application application, boolean debug) {
        Utils.init(application);
        x.Ext.init(application);
        if (debug) {
            x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        x.Ext.setDebug(debug);
        Bus.getDefault().setDebug(debug);
        SdkWebViewClient.setDebug(debug);
        initLogger(debug);
    }
}

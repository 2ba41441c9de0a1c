/*
 * Static entry point: http() returns the single HttpManager, and Ext's volatile fields, read by
 * HttpManager on pool threads, make settings written on the main thread visible to requests
 * started afterwards.
 */
package com.pribevia.sdk.framework.xutils;

import android.app.Application;

import javax.net.ssl.HostnameVerifier;

/**
 * Entry point of the HTTP layer: {@code x.Ext} holds the global settings and {@code x.http()}
 * sends the requests.
 */
public final class x {

    private x() {
    }

    public static HttpManager http() {
        return HttpManager.INSTANCE;
    }

    /**
     * Global settings, set once by SDKFramework.globalReady.
     */
    public static class Ext {
        /**
         * Package-private so HttpManager reads these fields directly.
         */
        static volatile boolean debug;
        static volatile HostnameVerifier hostnameVerifier;
        static volatile Application app;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        /** When on, every request's URL and parameters are logged. */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        /** Applied to every HTTPS connection. */
        public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
            // A null verifier leaves each connection's default verifier in place.
            hostnameVerifier = verifier;
        }
    }
}

/*
 * Keeps one application in a static field that the screen, size and preferences helpers read.
 */
package com.pribevia.sdk.framework.utils;

import android.app.Application;

/**
 * Holds the application for the other utils. init may run more than once.
 */
public final class Utils {

    /**
     * Overwritten by each init; the helpers read whatever value is current.
     */
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    /** The application given to init, or null before it. */
    public static Application getApp() {
        return app;
    }
}

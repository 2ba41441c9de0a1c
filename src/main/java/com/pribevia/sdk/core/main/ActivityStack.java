package com.pribevia.sdk.core.main;

import android.app.Activity;

/**
 * The activity the SDK works with, for code that has none at hand.
 */
public class ActivityStack {

    /**
     * The game's activity from the last sdkInit, or null before the first one.
     */
    public static Activity getCurrentActivity() {
        return HdtSdkImpl.getCurrentActivity();
    }
}

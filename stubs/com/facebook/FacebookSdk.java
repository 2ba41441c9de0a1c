// Stand-in for the Facebook SDK's FacebookSdk: keeps what initialisation sets.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;
    private static Context applicationContext;
    private static String applicationId;
    private static String clientToken;
    private static boolean debugEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIdCollectionEnabled;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Keeps the context as given and reads no app id from the manifest, unlike the real SDK.
        applicationContext = context;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getApplicationContext() {
        // Gives null before initialisation, where the real SDK throws.
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    public static String getSdkVersion() {
        return "local";
    }
}

/*
 * Caches one wrapper per preferences name around the SharedPreferences that a context returns, and
 * offers typed put and get calls on it. getInstance compares the cached wrapper's preferences with
 * the object it has just fetched and swaps in a new wrapper when they differ. All reads and writes
 * go straight to that object.
 */
package com.pribevia.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A SharedPreferences file, one instance per file name.
 */
public final class SPUtils {

    /**
     * Keyed by name only, and reached only inside the synchronized getInstance, so two threads
     * never touch the HashMap at once.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /** Uses the application from Utils, so Utils.init must have run. */
    public static SPUtils getInstance(String name) {
        return getInstance(Utils.getApp(), name);
    }

    /**
     * The cached instance is replaced when the context gives another preferences object
     * (a new application).
     */
    public static synchronized SPUtils getInstance(Context context, String name) {
        // Fetched on every call, even on a cache hit, because the identity check below needs the
        // current object.
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SPUtils instance = INSTANCES.get(name);
        if (instance == null || instance.sp != prefs) {
            instance = new SPUtils(prefs);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get made right after sees the new value, but no result reports the disk write.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** "" when the key is missing. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /** -1 when the key is missing. */
    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key; use getInt(key, default) when that
        // matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /** false when the key is missing. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}

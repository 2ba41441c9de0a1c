/*
 * Tracks started activities in a set and turns the moments when the set becomes non-empty or empty
 * into foreground and background callbacks. forActivity() creates the singleton and registers it
 * only on the first call; later calls ignore their argument and return the same instance.
 * Listeners are kept in a list without duplicates and are notified from a copy of that list.
 */
package com.pribevia.sdk.core.main.polling;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App-wide foreground/background detector, one per process, registered on the Application. The
 * app is in the foreground while at least one activity is started; the activity passed to the
 * first forActivity() counts as started.
 */
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static LifecycleMonitor instance;

    /**
     * Set semantics make a repeated start of the same activity a no-op, so the count cannot drift.
     */
    private final Set<Activity> started = new HashSet<>();
    private final List<LifecycleListener> listeners = new ArrayList<>();

    public interface LifecycleListener {
        void onBecomeForeground();

        void onBecameBackground();
    }

    public static LifecycleMonitor forActivity(Activity activity) {
        if (instance == null) {
            instance = new LifecycleMonitor();
            // onActivityStarted never reports an activity that started before registration, so
            // this one is added by hand; no foreground event fires for it.
            instance.started.add(activity);
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Adding a listener that is already registered does nothing.
     */
    public void addListener(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Foreground fires only when the set goes from empty to one entry. For example, starting A
        // fires the event, and starting B afterwards (size 2) stays silent.
        if (started.add(activity) && started.size() == 1) {
            // Iterating a copy lets a listener add listeners during the callback without causing a
            // ConcurrentModificationException.
            for (LifecycleListener l : new ArrayList<>(listeners)) {
                l.onBecomeForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Background fires only on the stop that empties the set. With A and B started, stopping A
        // is silent and stopping B fires.
        if (started.remove(activity) && started.isEmpty()) {
            for (LifecycleListener l : new ArrayList<>(listeners)) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal here sends no event, so an activity destroyed without a stop leaves the set
        // quietly; if that empties the set, no background callback fires.
        started.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Wraps one Activity given at construction; no setter exists, so it never changes.
 */
package app.sdk.bridge;

import android.app.Activity;

public class ActivityHolder {
    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

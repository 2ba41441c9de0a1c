/*
 * Keeps a single Activity passed to the constructor and returns it unchanged.
 */
package app.sdk.bridge;

import android.app.Activity;

public class ActivityRef {
    private Activity activity;

    public ActivityRef(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

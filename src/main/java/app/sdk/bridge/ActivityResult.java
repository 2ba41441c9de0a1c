/*
 * Bundles the four arguments of an activity-result callback into one value object so they can be
 * passed on as a unit. The constructor stores them as given and the getters return them.
 */
package app.sdk.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries the arguments of an activity result unchanged, nulls included. No field can be
 * reassigned after construction.
 */
public class ActivityResult {

    /**
     * The codes are stored as plain ints, so no range is checked.
     */
    private int requestCode;
    private int resultCode;
    private Intent intent;
    private Activity activity;

    public ActivityResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
        this.activity = activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public Activity getActivity() {
        return activity;
    }
}

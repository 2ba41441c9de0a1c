/*
 * Floating ball that reports every touch as handled, so the whole gesture reaches FloatBall's drag
 * and click handling.
 */
package com.pribevia.sdk.core.own.floatwindow.view;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Float ball that consumes every touch event.
 */

public class TouchConsumingFloatBall extends FloatBall{
    public TouchConsumingFloatBall(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}

/*
 * Lets each animation subclass fill one AnimatorSet and plays it on demand.
 */
package com.pribevia.sdk.framework.view.dialog.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation a dialog plays on its content view. Subclasses add their animators to
 * {@link #animatorSet} in {@link #setAnimation(View)}; {@link #playOn(View)} runs them for
 * {@link #duration} ms.
 */
public abstract class BaseAnimatorSet {
    /**
     * In milliseconds; a subclass may set its own in its constructor, as BounceBottomEnter does
     * with 700.
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    public void playOn(View view) {
        // setAnimation runs on every play with the view given now, before the duration is applied.
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}

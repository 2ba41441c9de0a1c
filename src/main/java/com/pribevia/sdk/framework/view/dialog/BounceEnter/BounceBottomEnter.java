/*
 * Plays alpha and translationY keyframes together over 700 ms.
 */
package com.pribevia.sdk.framework.view.dialog.BounceEnter;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Enter animation: the view rises from below, overshoots a little and settles.
 */
public class BounceBottomEnter extends BaseAnimatorSet {
    public BounceBottomEnter() {
        duration = 700;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        // Keyframes fall about 233 ms apart. At density 3 the view starts 750 px below and is
        // opaque after the first third. It passes 30 px above and 10 px below before resting; only
        // the first offset scales with density.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", 250 * dm.density, -30, 10, 0));
    }
}

/*
 * Scales both axes and fades at once over the default 500 ms.
 */
package com.pribevia.sdk.framework.view.dialog.ZoomExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Exit animation: the view shrinks and fades out.
 */
public class ZoomOutExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        // With evenly spaced keyframes, alpha reaches 0 at 250 ms while the scale is still 0.3, so
        // the view is invisible for the second half.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f, 0),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.3f, 0),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0, 0));
    }
}

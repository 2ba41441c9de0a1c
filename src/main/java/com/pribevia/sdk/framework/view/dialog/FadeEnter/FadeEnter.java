/*
 * Plays one alpha animator from transparent to opaque over the default 500 ms of BaseAnimatorSet.
 */
package com.pribevia.sdk.framework.view.dialog.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Enter animation: alpha 0 to 1.
 */
public class FadeEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}

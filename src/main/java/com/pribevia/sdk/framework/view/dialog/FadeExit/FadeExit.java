/*
 * Plays one alpha animator from opaque to transparent over the default 500 ms.
 */
package com.pribevia.sdk.framework.view.dialog.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Exit animation: alpha 1 to 0.
 */
public class FadeExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}

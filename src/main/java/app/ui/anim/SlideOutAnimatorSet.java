/*
 * Slides a view out to the left with one translationX animator, from its rest position to minus
 * ScreenUtils.getScreenWidth().
 */
package app.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.pribevia.sdk.framework.utils.ScreenUtils;
import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

public class SlideOutAnimatorSet extends BaseAnimatorSet {
    public SlideOutAnimatorSet() {
        duration = 500;
    }

    @Override
    public void setAnimation(View target) {
        // If that width is 1080, translationX goes from 0 to -1080.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 0, -ScreenUtils.getScreenWidth())
        );
    }
}

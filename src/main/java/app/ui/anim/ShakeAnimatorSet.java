/*
 * Shakes a view in from the left: it slides right, overshoots past its rest position, swings back,
 * then settles at zero.
 */
package app.ui.anim;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.pribevia.sdk.framework.view.dialog.animation.BaseAnimatorSet;

public class ShakeAnimatorSet extends BaseAnimatorSet {
    public ShakeAnimatorSet() {
        duration = 500;
    }

    @Override
    public void setAnimation(View target) {
        DisplayMetrics dm = target.getContext().getResources().getDisplayMetrics();
        // With density 2 the view starts 500 px left, while the later keyframes 30 and -10 are not
        // multiplied by density.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", -250*dm.density, 30, -10, 0)
        );
    }
}

/*
 * Keeps one scale per dot and draws each dot scaled by it. start launches three repeating
 * animators that write into those scales and invalidate, and stop cancels them.
 */
package com.pribevia.sdk.framework.view.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.pribevia.sdk.framework.view.loading.Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Three dots in a row that shrink and grow one after the other.
 */
public class BallPulseIndicator extends Indicator {
    private static final float SPACING = 4;
    /**
     * Written by the animators and read by draw; cancelled animators leave the last values in
     * place.
     */
    private final float[] scales = {1f, 1f, 1f};
    private final List<ValueAnimator> animators = new ArrayList<>();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius fits three diameters and two gaps in the width, capped by half the height:
        // bounds of 100 by 40 give min(92 / 6, 20), about 15.3.
        float radius = Math.min((bounds.width() - SPACING * 2) / 6, bounds.height() / 2f);
        // The first centre sits one diameter plus a gap left of centre, so the middle dot lands on
        // centerX.
        float x = bounds.centerX() - radius * 2 - SPACING;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(x + i * (radius * 2 + SPACING), bounds.centerY());
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Delays of 120, 240 and 360 ms stagger the dots; the delay applies only before the
            // first cycle, so the offset persists afterward.
            animator.setStartDelay(120 * (i + 1));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animator.start();
            animators.add(animator);
        }
    }

    @Override
    public void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    @Override
    public boolean isRunning() {
        return !animators.isEmpty();
    }
}

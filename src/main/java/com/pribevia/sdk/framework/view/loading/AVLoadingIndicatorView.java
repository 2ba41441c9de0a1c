/*
 * Draws a pluggable Indicator drawable inside the view's padding and drives its animation.
 * setIndicator makes the view the drawable's callback, so the drawable's invalidations redraw the
 * view. show starts the animation and detaching stops it. The colour is stored on the view, so
 * each new indicator receives it.
 */
package com.pribevia.sdk.framework.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an {@link Indicator}. {@link #show()} makes the view visible and starts the animation,
 * which stops when the view leaves its window.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    private int indicatorColor = Color.WHITE;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        // The old indicator is stopped and released, so its invalidations no longer reach this
        // view.
        if (this.indicator != null) {
            this.indicator.stop();
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        indicator.setColor(indicatorColor);
        indicator.setCallback(this);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        if (indicator != null) {
            indicator.setColor(color);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (indicator != null) {
            indicator.start();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this match the view ignores invalidateDrawable calls from the indicator and does
        // not redraw its frames.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            // Bounds are reset on every draw, so size and padding changes need no separate hook.
            indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            // Nothing restarts the animation on reattach; show() must be called again.
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Gives loading drawables a shared anti-aliased Paint and routes colour, alpha and colour filter
 * to it; subclasses supply draw and the Animatable start, stop and isRunning.
 */
package com.pribevia.sdk.framework.view.loading;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable loading animation shown by {@link AVLoadingIndicatorView}. Subclasses draw with
 * {@link #paint}, whose colour is the indicator colour.
 */
public abstract class Indicator extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        // Paint.setColor also replaces the alpha, so a later setColor undoes an earlier setAlpha.
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * A text view that always reports itself focused, so marquee scrolling, which TextView runs only
 * for focused or selected views, keeps going without real input focus.
 */
package com.pribevia.sdk.core.own.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SDKHorseTextView extends AppCompatTextView {

    public SDKHorseTextView(Context context) {
        super(context);
    }

    public SDKHorseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDKHorseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

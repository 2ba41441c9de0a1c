/*
 * Inflates its own children in the constructor and keeps the title and dot views, which setup and
 * close later change without re-inflating.
 */
package com.pribevia.sdk.core.own.floatwindow.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevia.sdk.framework.common.ResUtil;

/**
 * One entry of the float menu: a placeholder icon (the server icon is not loaded), the title and
 * a red dot. A click on the entry calls the listener; close() clears the red dot.
 */
public class FloatMenuItem extends LinearLayout {

    private final TextView titleView;
    private final View redView;

    public FloatMenuItem(Activity activity) {
        super(activity);
        // Stacks icon, title and dot vertically, centred across the item's width.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this as root attaches the layout's children to this item, so findViewById on the
        // item finds them.
        View.inflate(activity, ResUtil.getLayoutID("float_menu_item", activity), this);
        titleView = findViewById(ResUtil.getID("fw_item_title", activity));
        redView = findViewById(ResUtil.getID("fw_item_red", activity));
    }

    /**
     * Can be called again to reuse the item; each call replaces the previous click listener.
     */
    public void setup(String title, String iconUrl, boolean red, View.OnClickListener listener) {
        titleView.setText(title);
        redView.setVisibility(red ? VISIBLE : GONE);
        setOnClickListener(listener);
    }

    /**
     * Hides only the dot; title, listener and visibility of the item itself stay as they are.
     */
    public void close() {
        redView.setVisibility(GONE);
    }
}

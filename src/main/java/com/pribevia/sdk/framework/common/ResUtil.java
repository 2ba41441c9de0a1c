/*
 * Every public lookup funnels into getIdentifier with a resource type and the context's package
 * name; the results feed inflate, findViewById and getString calls across the SDK.
 */
package com.pribevia.sdk.framework.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the host package, so the SDK needs no R class.
 */
public final class ResUtil {

    private ResUtil() {
    }

    private static int getIdentifier(String name, String type, Context ctx) {
        // Returns 0 when no resource of that name and type exists, and the caller gets that 0
        // unchanged.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getID(String name, Context ctx) {
        return getIdentifier(name, "id", ctx);
    }

    public static int getLayoutID(String name, Context ctx) {
        return getIdentifier(name, "layout", ctx);
    }

    public static int getStringID(String name, Context ctx) {
        return getIdentifier(name, "string", ctx);
    }

    /** The string's text; throws Resources.NotFoundException when there is no such string. */
    public static String getString(String name, Context ctx) {
        // A missing name yields id 0, which is what makes getString throw.
        return ctx.getResources().getString(getStringID(name, ctx));
    }

    public static Drawable getDrawable(String name, Context ctx) {
        // A 0 id from an unknown name makes getDrawable throw Resources.NotFoundException.
        return ctx.getDrawable(getIdentifier(name, "drawable", ctx));
    }
}

/*
 * Holds one null-or-empty test for any object.
 */
package com.pribevia.sdk.framework.utils;

public final class EmptyUtils {

    private EmptyUtils() {
    }

    /** True for null and for an empty CharSequence. */
    public static boolean isEmpty(Object obj) {
        // Objects that are not a CharSequence, even empty collections, count as not empty.
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }
}

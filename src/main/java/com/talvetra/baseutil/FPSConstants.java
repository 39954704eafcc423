/*
 * Exposes frame-drop thresholds and the display's frame interval in nanoseconds. The class
 * initializer reads the interval by reflection from Choreographer's private field and keeps the 60
 * Hz default of 16,666,666 ns when the read fails.
 */
package com.talvetra.baseutil;

import android.view.Choreographer;

import java.lang.reflect.Field;

public class FPSConstants {
    public static final int TIME_MILLIS_TO_NANO = 1_000_000;
    public static final int DEFAULT_DROPPED_NORMAL = 3;
    public static final int DEFAULT_DROPPED_MIDDLE = 9;
    public static final int DEFAULT_DROPPED_HIGH = 24;
    public static final int DEFAULT_DROPPED_FROZEN = 42;
    public static long frameIntervalNanos = 16_666_666;

    static {
        try {
            // Any Throwable, including one thrown by Choreographer.getInstance() itself, leaves
            // the default in place.
            Object object = reflectObject(Choreographer.getInstance(), "mFrameIntervalNanos");
            if (object instanceof Long) {
                frameIntervalNanos = (Long) object;
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses; a missing field
     * or any other exception yields null.
     */
    public static <T> T reflectObject(Object object, String property) {
        try {
            Field fieldF = object.getClass().getDeclaredField(property);
            fieldF.setAccessible(true);
            return (T) fieldF.get(object);
        } catch (Exception e) {
        }
        return null;
    }
}

/*
 * Detects a screen cutout from the window insets of an activity's decor view.
 */
package com.tellavo.framework.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class NotchUtils {

    /**
     * True when the activity's window reports a display cutout (Android 9 and later, once the
     * window is attached); false otherwise.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the decor view is attached to a window. A call from
        // onCreate therefore returns false.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout with no bounding rectangles counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}

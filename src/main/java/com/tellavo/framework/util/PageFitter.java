/*
 * Holds the display metrics that pages use and can rescale an activity's density so that a fixed
 * design height fills the screen. fitHeightDensity writes straight into the metrics object of the
 * activity's Resources, so every later dp or sp conversion through those resources uses the new
 * density.
 */
package com.tellavo.framework.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display metrics pages lay themselves out with. They start as the device's; a page designed
 * for a fixed height can fit the density to it with {@link #fitHeightDensity}.
 */
public class PageFitter {

    /**
     * Public and mutable. It starts from the system resources, not from any activity, and
     * fitHeightDensity does not update it.
     */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * Changes the activity's display metrics so that the screen height measures designHeightDp dp,
     * with font scale kept, and returns them. Run it before the layout is inflated.
     */
    public static DisplayMetrics fitHeightDensity(Activity activity, int designHeightDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // The user's font-size setting is the system ratio of scaledDensity to density. It is kept
        // so that sp text still follows that setting.
        float fontScale = system.scaledDensity / system.density;
        // For example, 1920 px of height with a 640 dp design gives density 3.0, so 1 dp is 3 px
        // and densityDpi is 480.
        float density = (float) metrics.heightPixels / designHeightDp;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        return metrics;
    }
}

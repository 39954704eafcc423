/*
 * Maps the display's Surface rotation constant to degrees; e.g. ROTATION_90 gives 90, while
 * ROTATION_0 and any unlisted value fall to the default and give 0.
 */
package com.talvetra.baseutil;

import android.app.Activity;
import android.view.Surface;

/**
 * How far the activity's display is turned from its natural orientation, in degrees.
 */
public class TextureRotationUtil {

    public static int getRotationAngle(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}

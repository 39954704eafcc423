/*
 * Reads the display metrics of AppStorage.application on each call, so that field must be set
 * first.
 */
package com.mm.mediasdk.utils;

import app.device.AppStorage;

/**
 * Screen sizes and dp conversion for the media screens, from the application's display metrics.
 */
public class UIUtils {

    /**
     * Pixels for a size in dp, rounded to the nearest pixel.
     */
    public static int getPixels(float dp) {
        float density = AppStorage.application.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return AppStorage.application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppStorage.application.getResources().getDisplayMetrics().heightPixels;
    }
}

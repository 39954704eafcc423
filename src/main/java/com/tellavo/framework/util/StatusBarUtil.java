/*
 * Helpers for drawing a page under the status bar. One reads the bar's height so the page can pad
 * itself. The others make the bar transparent and let the window's layout extend behind it.
 */
package com.tellavo.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets pages draw under a transparent status bar.
 */
public class StatusBarUtil {

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        // Looks the height up at runtime by the platform's dimen name. An id of 0 means the
        // resource was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Makes the activity's status bar transparent with the page drawn under it; the view with
     * contentId, when the page has one, no longer keeps clear of the status bar, so the page sets
     * its own top space.
     */
    public static void setStatusBarTransparent(Activity activity, int contentId) {
        setStatusBarTransparent(activity.getWindow());
        View content = activity.findViewById(contentId);
        if (content != null) {
            // Lets this view draw up under the bar instead of being padded by the system insets.
            content.setFitsSystemWindows(false);
        }
    }

    public static void setStatusBarTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would draw its own tinted bar, so it is cleared. The
            // transparent colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        // Existing UI flags are kept by OR-ing. LAYOUT_FULLSCREEN puts the content under the bar,
        // and LAYOUT_STABLE keeps the insets steady when the bars show or hide. Below Lollipop
        // only these flags are applied.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

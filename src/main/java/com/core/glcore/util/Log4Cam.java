/*
 * Thin wrapper over android.util.Log for debug and error output.
 */
package com.core.glcore.util;

import android.util.Log;

/**
 * Log of the camera and recorder code; messages without a tag go under "Log4Cam".
 */
public class Log4Cam {

    private static final String TAG = "Log4Cam";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null is never passed to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Thin wrappers over android.util.Log: d and i pass a null message as the text "null", and pf
 * prefixes "[perf] " at info level.
 */
package com.talvetra.baseutil;

import android.util.Log;

/**
 * Log of the media base utilities; pf carries performance measurements.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void pf(String tag, String msg) {
        Log.i(tag, "[perf] " + msg);
    }
}

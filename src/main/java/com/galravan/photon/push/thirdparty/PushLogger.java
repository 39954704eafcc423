/*
 * Static logging wrapper that writes to Android's log under one fixed tag and prints stack traces,
 * but only while the static DEBUG flag is true.
 */
package com.galravan.photon.push.thirdparty;

import android.util.Log;

public class PushLogger {
    public static final String TAG = "MoPush-ThirdNotify";

    /**
     * A static boolean starts as false, so every method here does nothing until DEBUG is set.
     */
    public static boolean DEBUG;

    public static void e(String info) {
        if (DEBUG) {
            Log.e(TAG, info);
        }
    }

    public static void w(String info) {
        if (DEBUG) {
            Log.w(TAG, info);
        }
    }

    public static void d(String info) {
        if (DEBUG) {
            Log.d(TAG, info);
        }
    }

    public static void i(String info) {
        if (DEBUG) {
            Log.i(TAG, info);
        }
    }

    public static void v(String info) {
        if (DEBUG) {
            Log.v(TAG, info);
        }
    }

    public static void printStack(Throwable e) {
        if (DEBUG) {
            e.printStackTrace();
        }
    }
}

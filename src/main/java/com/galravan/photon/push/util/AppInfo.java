/*
 * Holds the application context that the SDK's file paths, preferences and system services are
 * taken from.
 */
package com.galravan.photon.push.util;

import android.content.Context;

/**
 * The application the push SDK runs in: its context, set when the push manager is set up.
 */
public final class AppInfo {

    /**
     * Must be set before any class that reads it is used; PushApi reads it already when it loads.
     */
    public static Context context;

    public static String getPackageName() {
        return context.getPackageName();
    }
}

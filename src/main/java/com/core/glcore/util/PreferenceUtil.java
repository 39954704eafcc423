/*
 * Gives access to the default shared preferences of the context's app.
 */
package com.core.glcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, as used by the media resources for their stored versions.
 */
public class PreferenceUtil {

    public static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new editor; changes take effect only once the caller commits or
        // applies them.
        return getDefault(context).edit();
    }
}

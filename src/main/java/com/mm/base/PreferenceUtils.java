/*
 * Offers typed static get and put methods over one private SharedPreferences file named
 * "mm_media_sdk". The file is opened once when the class loads, from AppContext.sContext, which
 * must be set before first use. Getters return the given default when a key is missing. Setters
 * write with commit() and return whether the write succeeded, returning false on any thrown error.
 */
package com.mm.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.mmutil.app.AppContext;

public class PreferenceUtils {

    public static final String KEY = "mm_media_sdk";

    /**
     * Opened during class loading; if AppContext.sContext is still null at that point, loading the
     * class fails.
     */
    public static SharedPreferences preference =
            AppContext.sContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);

    /**
     * Getters do not catch errors, so reading a key stored under another type throws
     * ClassCastException, as SharedPreferences does.
     */
    public static int getValue(String key, int defValue) {
        return preference.getInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return preference.getLong(key, defValue);
    }

    public static float getValue(String key, float defValue) {
        return preference.getFloat(key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return preference.getString(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return preference.getBoolean(key, defValue);
    }

    /**
     * commit() writes synchronously and returns false when the write fails; the catch also maps
     * any thrown error to false, so callers only ever get a boolean.
     */
    public static boolean putValue(String key, int value) {
        try {
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean putValue(String key, long value) {
        try {
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(key, value);
            return editor.commit();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean putValue(String key, String value) {
        try {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean putValue(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean putValue(String key, float value) {
        try {
            SharedPreferences.Editor editor = preference.edit();
            editor.putFloat(key, value);
            return editor.commit();
        } catch (Throwable e) {
            return false;
        }
    }
}

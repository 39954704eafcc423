/*
 * Implements IStorage on an Android SharedPreferences file named by storageFile, opened in private
 * mode from the application held by AppStorage. Reads go straight to the preferences. Writes build
 * an Editor and pass each value through saveValueInner, which picks the typed put. They then
 * finish with apply(), which updates memory at once and writes to disk in the background.
 */
package com.tellavo.framework.storage.sp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.device.AppStorage;

import java.util.Set;

/**
 * description---基于SP的存储
 */

public class StorageDelegate implements IStorage {

    public final String storageFile;

    public StorageDelegate(String storageFile) {
        this.storageFile = storageFile;
    }

    /**
     * Looked up on every call rather than stored; the platform returns the same instance for the
     * same name within a process.
     */
    private SharedPreferences getSP() {
        return AppStorage.application.getSharedPreferences(storageFile, Context.MODE_PRIVATE);
    }

    /**
     * Handles String, Integer, Long, Float and Boolean, and a null value removes the key. Any
     * other type, such as a Double or a Set, returns false and leaves the editor untouched.
     */
    private boolean saveValueInner(SharedPreferences.Editor editor, String key, Object v) {
        if (v == null) {
            editor.remove(key);
        } else if (v instanceof String) {
            editor.putString(key, (String) v);
        } else if (v instanceof Integer) {
            editor.putInt(key, (Integer) v);
        } else if (v instanceof Long) {
            editor.putLong(key, (Long) v);
        } else if (v instanceof Float) {
            editor.putFloat(key, (Float) v);
        } else if (v instanceof Boolean) {
            editor.putBoolean(key, (Boolean) v);
        } else {
            return false;
        }
        return true;
    }


    @Override
    public void clear() {
        getSP().edit().clear().apply();
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default; this applies to every typed getter here.
     */
    @Override
    public boolean getBool(String key, boolean defaultValue) {
        return getSP().getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, @Nullable Float defaultValue) {
        // The boxed default is unboxed to float, so a null default throws NullPointerException;
        // getLong behaves the same way.
        return getSP().getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getSP().getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, @Nullable Long defaultValue) {
        return getSP().getLong(key, defaultValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defaultValue) {
        return getSP().getString(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        getSP().edit().remove(key).apply();
    }

    @Override
    public boolean save(String key, Object value) {
        SharedPreferences.Editor editor = getSP().edit();
        // On an unsupported type nothing is applied, so the stored value stays as it was.
        if (!saveValueInner(editor, key, value)) {
            return false;
        }
        editor.apply();
        return true;
    }

    @Override
    public boolean save(ContentValues values) {
        SharedPreferences.Editor editor = getSP().edit();
        Set<String> keys = values.keySet();
        for (String key : keys) {
            // The per-entry result is ignored: unsupported entries are skipped while the rest are
            // still written, and the method reports true regardless.
            saveValueInner(editor, key, values.get(key));
        }
        editor.apply();
        return true;
    }


}

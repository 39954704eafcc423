/*
 * Contract for a named key-value store: typed reads that take a fallback default, writes of one
 * value or a batch that report success as a boolean, and removal of a single key or all keys.
 */
package com.tellavo.framework.storage.sp;

import android.content.ContentValues;

import androidx.annotation.Nullable;

/**
 * description---基于SP的数据存取
 */

public interface IStorage {

    void clear();

    boolean getBool(String key, boolean defaultValue);

    float getFloat(String key, @Nullable Float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, @Nullable Long defaultValue);

    @Nullable
    String getString(String key, @Nullable String defaultValue);

    void remove(String key);

    boolean save(ContentValues values);

    boolean save(String key, Object value);
}

/*
 * Static entry point to two key-value stores. One is a single app-wide store in the "app_kv" file;
 * the other is a per-user store whose file name is "user_kv_" followed by the current login user
 * id. The app-level methods forward to appStorage, while every user-level call resolves
 * userStorage() again. After the login user changes, the next user read or write therefore goes to
 * that user's file.
 */
package com.tellavo.framework.storage.sp;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.tellavo.zao.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * description---基于文件的存取工具
 */

public class KV {

    public static IStorage appStorage = new StorageDelegate("app_kv");
    /**
     * Cache of per-user stores keyed by file name; nothing here removes entries, so each user id
     * seen in the process keeps its delegate.
     */
    public static Map<String, IStorage> userMap = new HashMap<>();

    public static boolean getAppBool(String key, boolean defaultValue) {
        return appStorage.getBool(key, defaultValue);
    }

    public static float getAppFloat(String key, @Nullable Float defaultValue) {
        return appStorage.getFloat(key, defaultValue);
    }

    public static int getAppInt(String key, int defaultValue) {
        return appStorage.getInt(key, defaultValue);
    }

    public static long getAppLong(String key, @Nullable Long defaultValue) {
        return appStorage.getLong(key, defaultValue);
    }

    @Nullable
    public static String getAppString(String key, @Nullable String defaultValue) {
        return appStorage.getString(key, defaultValue);
    }

    public static boolean getUserBool(String key, boolean defaultValue) {
        return userStorage().getBool(key, defaultValue);
    }

    public static float getUserFloat(String key, @Nullable Float defaultValue) {
        return userStorage().getFloat(key, defaultValue);
    }

    public static int getUserInt(String key, int defaultValue) {
        return userStorage().getInt(key, defaultValue);
    }

    public static long getUserLong(String key, @Nullable Long defaultValue) {
        return userStorage().getLong(key, defaultValue);
    }

    @Nullable
    public static String getUserString(String key, @Nullable String defaultValue) {
        return userStorage().getString(key, defaultValue);
    }

    public static boolean saveAppValue(String key, Object value) {
        return appStorage.save(key, value);
    }

    public static boolean saveAppValues(ContentValues values) {
        return appStorage.save(values);
    }

    public static boolean saveUserValue(String key, Object value) {
        return userStorage().save(key, value);
    }

    public static boolean saveUserValues(ContentValues values) {
        return userStorage().save(values);
    }

    public static IStorage userStorage() {
        // For login user id 42 the key is "user_kv_42", and the same string names both the cache
        // entry and the preferences file.
        String key = CommonUtils.newBuilderString("user_kv_").append(AccountManager.instance().getLoginUserId()).toString();
        IStorage storage = userMap.get(key);
        // Created lazily on the first call for that user; StorageDelegate keeps only the file
        // name, so building one opens nothing.
        if (storage == null) {
            storage = new StorageDelegate(key);
            userMap.put(key, storage);
        }
        return storage;
    }

}

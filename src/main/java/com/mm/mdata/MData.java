/*
 * Keeps the id in a volatile static and fills it by double-checked locking: the fast path just
 * reads the field, and the slow path, under the class lock, reads the "mdata" preferences file and
 * creates and stores a new id only when none is saved there.
 */
package com.mm.mdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's mmuid: an id made once on this install and kept in the app's preferences, so
 * every report of the same device carries the same id.
 */
public final class MData {
    private static volatile String mmuid;

    private MData() {
    }

    public static String getMmuid(Context context) {
        if (!TextUtils.isEmpty(mmuid)) {
            return mmuid;
        }
        synchronized (MData.class) {
            if (TextUtils.isEmpty(mmuid)) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences("mdata", Context.MODE_PRIVATE);
                String id = prefs.getString("mmuid", null);
                if (TextUtils.isEmpty(id)) {
                    // Stripping the dashes leaves 32 lowercase hex characters; apply writes in the
                    // background, but the field already holds the id for this process.
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("mmuid", id).apply();
                }
                mmuid = id;
            }
            return mmuid;
        }
    }
}

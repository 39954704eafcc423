/*
 * Returns a device id cached in a volatile static. The first call asks MData.getMmuid on a helper
 * thread and waits at most 500 ms, then falls back to the android_id setting, and if that lookup
 * throws, to a random UUID. The method is synchronized, so concurrent first calls run the lookup
 * once each in turn rather than together.
 */
package com.mm.rifle;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.mm.mdata.MData;

import java.util.UUID;

public class IMEIHelper {
    public static volatile String imei;

    public static synchronized String getImei(final Context context) {
        if (imei != null) {
            Logger.info("Rifle", "IMEIHelper: IMEI from memory cache: %s", new Object[]{imei});
            return imei;
        } else {
            // One-element array lets the anonymous thread hand its value back.
            final String[] result = new String[1];
            long start = System.currentTimeMillis();
            // The lock is taken before the thread starts, so its notify cannot run until this
            // thread is in wait and has released the monitor.
            synchronized("syncLocker") {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        result[0] = MData.getMmuid(context);
                        synchronized("syncLocker") {
                            "syncLocker".notify();
                        }
                    }
                });
                t.start();

                try {
                    // give the id lookup at most 500 ms
                    "syncLocker".wait(500L);
                } catch (Throwable e) {
                    Logger.printError("Rifle", e);
                } finally {
                    try {
                        t.interrupt();
                    } catch (Throwable e) {
                        Logger.printError("Rifle", e);
                    }

                    Logger.info("Rifle", "IMEIHelper: IMEI cost time: %dms", new Object[]{System.currentTimeMillis() - start});
                    // Read once; a lookup finishing after the timeout is ignored.
                    String m = result[0];
                    try {
                        if (m != null) {
                            Logger.info("Rifle", "IMEIHelper: IMEI from lib: %s", new Object[]{m});
                            imei = m;
                        } else {
                            ContentResolver cr;
                            cr = context.getContentResolver();
                            // If this returns null, imei stays null and the next call repeats the
                            // whole lookup.
                            imei = Settings.System.getString(cr, "android_id");
                            Logger.info("Rifle", "IMEIHelper: IMEI from android_id: %s", new Object[]{imei});
                        }
                    } catch (Throwable e) {
                        Logger.printError("Rifle", e);
                        imei = UUID.randomUUID().toString();
                        Logger.info("Rifle", "IMEIHelper: IMEI from UUID: %s", new Object[]{imei});
                    }

                }

                return imei;
            }
        }
    }
}

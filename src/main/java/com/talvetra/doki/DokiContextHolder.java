/*
 * Holds the application context in a static field. On init it stores the context and queues a
 * background task that configures the filter's internal resources from it.
 */
package com.talvetra.doki;

import android.content.Context;

import com.talvetra.doki.filter.FilterResourceLoadHelper;
import com.mm.mmutil.task.ThreadUtils;

public class DokiContextHolder {
    public static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void init(Context context) {
        sAppContext = context;
        initInternalResource();
    }

    public static void initInternalResource() {
        ThreadUtils.execute(2, new Runnable() {
            @Override
            public void run() {
                // Reads the static field when the task runs, not the context passed to init, so a
                // later init call changes which context is used.
                FilterResourceLoadHelper.INSTANCE.configInternalResource(DokiContextHolder.sAppContext);
            }
        });
    }
}

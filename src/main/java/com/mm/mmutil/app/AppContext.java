/*
 * Static holder of the application Context and of a debug flag used across the util library. Both
 * methods dereference sContext, so they throw NullPointerException until it is set.
 */
package com.mm.mmutil.app;

import android.content.Context;

import com.tellavo.framework.util.ProcessUtil;

/**
 * The util library's hold on the application: sContext is set when the media SDK starts
 * (MoMediaManager.init). DEBUGGABLE turns on the libraries' extra debug logging.
 */
public class AppContext {

    public static Context sContext;

    public static boolean DEBUGGABLE = false;

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /** The name of the process this code runs in, looked up by pid. */
    public static String getCurrentProcessName() {
        return ProcessUtil.getCurrentProcessName(sContext);
    }
}

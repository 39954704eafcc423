/*
 * A stateless singleton that forwards info lines and exception stack traces to MDLog, always under
 * the tag Log4Android.
 */
package com.mm.mmutil.log;

import com.galravan.mdlog.MDLog;

/**
 * The util library's logger; its lines go through MDLog under one tag.
 */
public class Log4Android {

    private static final String TAG = "Log4Android";
    private static final Log4Android INSTANCE = new Log4Android();

    public static Log4Android getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        MDLog.i(TAG, msg);
    }

    public void e(Throwable tr) {
        MDLog.printErrStackTrace(TAG, tr);
    }
}

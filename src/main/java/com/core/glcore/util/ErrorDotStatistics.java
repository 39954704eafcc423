/*
 * Sends pipeline error texts to the error log under one tag, through a process-wide instance.
 */
package com.core.glcore.util;

import com.galravan.mdlog.MDLog;

/**
 * Collects the errors of the media pipeline (model loads and the like) into the log.
 */
public class ErrorDotStatistics {

    private static final String TAG = "ErrorDotStatistics";
    private static final ErrorDotStatistics INSTANCE = new ErrorDotStatistics();

    public static ErrorDotStatistics getInstance() {
        return INSTANCE;
    }

    public void addErrInfo(String errInfo) {
        // The message is the argument of a fixed "%s" pattern rather than the pattern itself.
        MDLog.e(TAG, "%s", errInfo);
    }
}

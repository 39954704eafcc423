/*
 * A thin static wrapper so the downloader logs through one place; tag, format string and arguments
 * pass to MDLog unchanged.
 */
package com.talvetra.resdownloader.log;

import com.galravan.mdlog.MDLog;

/**
 * The resource downloader's logger; its lines go through MDLog.
 */
public class MLog {

    public static void d(String tag, String format, Object... args) {
        MDLog.d(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        MDLog.e(tag, format, args);
    }

    public static void printErrStackTrace(String tag, Throwable tr) {
        MDLog.printErrStackTrace(tag, tr);
    }
}

/*
 * Routes SDK log output to an installed ICrashLog sink or, failing that, to android.util.Log.
 * Every method returns immediately unless RifleConfig.debugMode is true. The overloads without a
 * tag use "Rifle".
 */
package com.mm.rifle;

import android.util.Log;

public class Logger {
    public static void debug(String text, Object... args) {
        debug("Rifle", text, args);
    }

    public static void error(String text, Object... args) {
        error("Rifle", text, args);
    }

    public static void info(String text, Object... args) {
        info("Rifle", text, args);
    }

    public static void warn(String tag, String text, Object... args) {
        if (!RifleConfig.debugMode) {
            return;
        }

        // Formatting is skipped without arguments, so a message containing % is logged literally
        // rather than passed to String.format.
        if (args != null && args.length != 0) {
            text = String.format(text, args);
        }
        // A non-null logSink replaces android.util.Log entirely for this call.
        if (logSink != null) {
            logSink.w(tag, text);
        } else {
            Log.w(tag, text);
        }
    }

    public static void debug(String tag, String text, Object... args) {
        if (!RifleConfig.debugMode) {
            return;
        }

        if (args != null && args.length != 0) {
            text = String.format(text, args);
        }

        if (logSink != null) {
            logSink.d(tag, text);
        } else {
            Log.d(tag, text);
        }
    }

    public static void error(String tag, String text, Object... args) {
        if (!RifleConfig.debugMode) {
            return;
        }

        if (args != null && args.length != 0) {
            text = String.format(text, args);
        }
        if (logSink != null) {
            logSink.e(tag, text);
        } else {
            Log.e(tag, text);
        }
    }

    public static void info(String tag, String text, Object... args) {
        if (!RifleConfig.debugMode) {
            return;
        }

        if (args != null && args.length != 0) {
            text = String.format(text, args);
        }

        if (logSink != null) {
            logSink.i(tag, text);
        } else {
            Log.i(tag, text);
        }
    }

    public static void printError(Throwable throwable) {
        printError("Rifle", throwable);
    }

    /**
     * Without a sink, the throwable is written with its full stack trace as an error-level entry.
     */
    public static void printError(String tag, Throwable throwable) {
        if (!RifleConfig.debugMode) {
            return;
        }
        if (logSink != null) {
            logSink.printError(tag, throwable);
        } else {
            Log.e(tag, Log.getStackTraceString(throwable));
        }
    }

    /**
     * Optional replacement output; while null, the platform log is used.
     */
    static public ICrashLog logSink;
}

/*
 * Every public log call formats its message first. write then applies the level filter, adds the
 * caller's location and any stack trace, and sends the final text to logcat and to the installed
 * LogImp. The settings are static volatile fields, so a change made on one thread is seen by
 * logging on others without locking.
 */
package com.galravan.mdlog;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log front: each line goes to logcat while console logging is open, and to
 * {@link #logImp} (the file appender set by MoMediaManager.openLog) when one is set. Lines below
 * the current level are dropped. Messages are format strings; with no arguments (or a single null
 * one, as the callers pass) the message is written as is.
 */
public class MDLog {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where lines go besides logcat; null writes to logcat only. */
    public interface LogImp {
        void log(int level, String tag, String msg);
    }

    public static volatile LogImp logImp;

    /** Adds the calling class, method and line to each message. */
    public static volatile boolean isOpenStackInfo = false;

    private static volatile boolean consoleLogOpen = true;
    private static volatile int level = LEVEL_VERBOSE;

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void v(String tag, String format, Object... args) {
        write(LEVEL_VERBOSE, tag, format(format, args), null);
    }

    public static void d(String tag, String format, Object... args) {
        write(LEVEL_DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format(format, args), null);
    }

    public static void w(String tag, String format, Object... args) {
        write(LEVEL_WARNING, tag, format(format, args), null);
    }

    public static void e(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args), null);
    }

    public static void printErrStackTrace(String tag, Throwable tr) {
        write(LEVEL_ERROR, tag, "", tr);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args), tr);
    }

    private static String format(String format, Object[] args) {
        if (format == null) {
            return "";
        }
        // d(tag, "50%") has no arguments and is written as is, where String.format would throw.
        // e(tag, "drop %s", x) with x null arrives as a one-element array holding null, so it is
        // written as "drop %s".
        if (args == null || args.length == 0 || (args.length == 1 && args[0] == null)) {
            return format;
        }
        try {
            // A pattern that does not fit its arguments, such as "%d" with a String, throws
            // IllegalFormatException, and the raw pattern is logged instead.
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    private static void write(int lineLevel, String tag, String msg, Throwable tr) {
        // Levels run 0 to 4: with level set to LEVEL_WARNING (3), verbose, debug and info lines
        // are dropped before any output.
        if (lineLevel < level) {
            return;
        }
        if (tag == null) {
            tag = "MDLog";
        }
        if (isOpenStackInfo) {
            msg = callerInfo() + msg;
        }
        if (tr != null) {
            // printErrStackTrace with no message passes "", so only the trace is written, without
            // a blank first line.
            msg = msg.isEmpty() ? Log.getStackTraceString(tr) : msg + "\n" + Log.getStackTraceString(tr);
        }
        if (consoleLogOpen) {
            switch (lineLevel) {
                case LEVEL_VERBOSE:
                    Log.v(tag, msg);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, msg);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, msg);
                    break;
                case LEVEL_WARNING:
                    Log.w(tag, msg);
                    break;
                // LEVEL_ERROR and any unknown level go to Log.e.
                default:
                    Log.e(tag, msg);
            }
        }
        // Read once into a local so that the null check and the call always see the same logImp,
        // even if another thread changes it.
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(lineLevel, tag, msg);
        }
    }

    private static String callerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] callerInfo, [1] write, [2] the MDLog entry point, [3] its caller.
        if (stack.length > 3) {
            // Holds only because every public method calls write directly; another call layer in
            // between would shift this index.
            StackTraceElement e = stack[3];
            return "[" + e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber() + "] ";
        }
        return "";
    }
}

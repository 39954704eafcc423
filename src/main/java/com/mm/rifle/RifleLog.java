/*
 * Leveled logging that can print each message through Logger and queue it on RifleConfig.monitor
 * for upload. Each method drops the call when tag or msg is null or empty. It formats msg with
 * args only when args are given. It uploads only when the message level is strictly above
 * sUploadLevel.
 */
package com.mm.rifle;

import android.util.Log;

public class RifleLog {
    public static boolean sPrintConsole = false;
    public static LogLevel sUploadLevel = LogLevel.V;

    public static void setPrintConsole(boolean isPrint) {
        sPrintConsole = isPrint;
    }

    public static void setUploadLevel(LogLevel level) {
        sUploadLevel = level;
    }

    public static void d(String tag, String msg, Object... args) {
        if(!isNull(new Object[]{tag, msg})) {
            if(args != null && args.length != 0) {
                // If msg has format specifiers that don't fit args, String.format throws out of
                // the log call.
                msg = String.format(msg, args);
            }

            if(sPrintConsole) {
                Logger.debug(tag, msg, new Object[0]);
            }

            // The comparison is strict: with the default V (1), D (2) and above are uploaded. With
            // sUploadLevel set to E (5), nothing is uploaded, not even errors.
            if(sUploadLevel.getLevel() < LogLevel.D.getLevel()) {
                RifleConfig.monitor.addLog(LogLevel.D.name(), msg);
            }

        }
    }

    public static void i(String tag, String msg, Object... args) {
        if(!isNull(new Object[]{tag, msg})) {
            if(args != null && args.length != 0) {
                msg = String.format(msg, args);
            }

            if(sPrintConsole) {
                Logger.info(tag, msg, new Object[0]);
            }

            if(sUploadLevel.getLevel() < LogLevel.I.getLevel()) {
                RifleConfig.monitor.addLog(LogLevel.I.name(), msg);
            }

        }
    }

    public static void w(String tag, String msg, Object... args) {
        if(!isNull(new Object[]{tag, msg})) {
            if(args != null && args.length != 0) {
                msg = String.format(msg, args);
            }

            if(sPrintConsole) {
                Logger.warn(tag, msg);
            }

            if(sUploadLevel.getLevel() < LogLevel.W.getLevel()) {
                RifleConfig.monitor.addLog(LogLevel.W.name(), msg);
            }

        }
    }

    public static void e(String tag, String msg, Object... args) {
        if(!isNull(new Object[]{tag, msg})) {
            if(args != null && args.length != 0) {
                msg = String.format(msg, args);
            }

            if(sPrintConsole) {
                Logger.error(tag, msg, new Object[0]);
            }

            if(sUploadLevel.getLevel() < LogLevel.E.getLevel()) {
                RifleConfig.monitor.addLog(LogLevel.E.name(), msg);
            }

        }
    }

    /**
     * The stack trace of tr follows msg after a newline, both on the console and in the upload.
     */
    public static void e(String tag, String msg, Throwable tr, Object... args) {
        if(!isNull(new Object[]{tag, msg})) {
            if(args != null && args.length != 0) {
                msg = String.format(msg, args);
            }

            if(sPrintConsole) {
                Logger.error(tag, msg + "\n" + Log.getStackTraceString(tr), new Object[0]);
            }

            if(sUploadLevel.getLevel() < LogLevel.E.getLevel()) {
                RifleConfig.monitor.addLog(LogLevel.E.name(), msg + "\n" + Log.getStackTraceString(tr));
            }

        }
    }

    /**
     * A null array, a null element or an element equal to "" counts as null. For example ("tag",
     * "") gives true and ("tag", " ") gives false.
     */
    public static boolean isNull(Object... objects) {
        if(objects == null) {
            return true;
        } else {
            for(Object o : objects) {
                if(o == null || "".equals(o)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The numeric order V < D < I < W < E is what the upload threshold compares.
     */
    public static enum LogLevel {
        V(1),
        D(2),
        I(3),
        W(4),
        E(5);

        public final int level;

        private LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }
    }
}

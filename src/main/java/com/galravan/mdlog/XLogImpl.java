/*
 * A file sink for MDLog. open sets the folder, the file name prefix and the minimum level; each
 * log call then formats a timestamped line and hands it to append. All file state is static and
 * changes only inside static synchronized methods, so lines from any thread or instance are
 * appended one at a time. The current day and the index reached that day carry over between
 * writes, and reset on open or when the day changes.
 */
package com.galravan.mdlog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends MDLog lines to files named {@code <prefix><yyyyMMdd>.log} in the folder given to
 * {@link #open}. A file that reaches the maximum size is closed and the next lines go to
 * {@code <prefix><yyyyMMdd>_1.log}, {@code _2}, and so on.
 */
public class XLogImpl implements MDLog.LogImp {

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static String logDir;
    private static String namePrefix = "";
    private static int fileLevel;
    private static long maxFileSize;

    private static String currentDay;
    private static int currentIndex;

    /**
     * isLoadLib and cacheDir belong to the native appender this stands for and are not used:
     * the lines are written straight into logDir.
     */
    public static synchronized void open(boolean isLoadLib, int level, String cacheDir, String logDir, String namePrefix) {
        XLogImpl.logDir = logDir;
        XLogImpl.namePrefix = namePrefix == null ? "" : namePrefix;
        XLogImpl.fileLevel = level;
        currentDay = null;
        currentIndex = 0;
        // Creates the folder and any missing parents.
        new File(logDir).mkdirs();
    }

    /** 0 or less means no limit. */
    public static synchronized void appenderSetMaxFileSize(long size) {
        maxFileSize = size;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < fileLevel) {
            return;
        }
        Date now = new Date();
        // Level 2 is written as "I"; a level outside 0 to 4 is written as its number.
        String name = level >= 0 && level < LEVEL_NAMES.length ? LEVEL_NAMES[level] : String.valueOf(level);
        // A new SimpleDateFormat is made per line because its instances must not be shared between
        // threads, and this method is not synchronized.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + name + "/" + tag + ": " + msg + "\n";
        append(now, line);
    }

    private static synchronized void append(Date now, String line) {
        if (logDir == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        if (!day.equals(currentDay)) {
            currentDay = day;
            currentIndex = 0;
        }
        File file = fileFor(day, currentIndex);
        // Full files are skipped before writing, also after open has reset the index to 0. With a
        // 1000-byte limit and 1000 bytes already in the base file, the line goes to _1. A file can
        // exceed the limit by the one line written into it.
        while (maxFileSize > 0 && file.length() >= maxFileSize) {
            currentIndex++;
            file = fileFor(day, currentIndex);
        }
        FileOutputStream out = null;
        try {
            // Opened in append mode and closed after each line, so no handle stays open between
            // writes.
            out = new FileOutputStream(file, true);
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("XLogImpl", "write " + file + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static File fileFor(String day, int index) {
        return new File(logDir, namePrefix + day + (index == 0 ? "" : "_" + index) + ".log");
    }
}

/*
 * Appends push statistics, one JSON record a line, to photon_statistic.log in the app's files
 * directory; write errors are logged and the record dropped.
 */
package com.galravan.photon.push.statistic;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes push statistics, one JSON record a line, to the file the statistics upload sends.
 */
public final class StatisticLogger {

    private static File getLogFile() {
        return new File(AppInfo.context.getFilesDir(), "photon_statistic.log");
    }

    /**
     * Synchronized so that records written from different threads of this process do not
     * interleave within a line.
     */
    public static synchronized void log(String json) {
        try {
            // The true flag opens the file for appending, keeping earlier records.
            OutputStream out = new FileOutputStream(getLogFile(), true);
            try {
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            MDLog.printErrStackTrace("MoPush-STATISTIC", e);
        }
    }
}

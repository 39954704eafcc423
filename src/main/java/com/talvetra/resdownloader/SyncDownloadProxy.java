/*
 * Fetches one URL over HttpURLConnection into a local file on the calling thread. Network,
 * HTTP-status and file errors come back in a DownloadResult rather than as exceptions; only a
 * thread interrupt escapes as one. Progress goes to the optional ProcessCallback after each
 * written chunk, and only when the server sent a length.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the calling thread, reporting progress.
 */
public class SyncDownloadProxy {

    public interface ProcessCallback {
        /**
         * download passes the same 0 to 100 value as both arguments.
         */
        void onProcess(float progress, double percent);
    }

    public static class DownloadResult {
        public boolean isSuccess;
        /**
         * On every failure this and extraStr are set to the same text; both stay null on success.
         */
        public String failReason;
        public String extraStr;
    }

    /**
     * The log tag under which I/O errors are printed.
     */
    public final String tag;
    public ProcessCallback processCallback;

    public SyncDownloadProxy(String tag) {
        this.tag = tag;
    }

    public void setProcessCallback(ProcessCallback callback) {
        this.processCallback = callback;
    }

    /**
     * Downloads remoteUrl to filePath; name only labels the log. Interrupting the thread stops
     * the download.
     */
    public DownloadResult download(String remoteUrl, String filePath, String name) throws InterruptedException {
        DownloadResult result = new DownloadResult();
        File file = new File(filePath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
            // 15 s to connect and 30 s between reads; a timeout is an IOException and becomes a
            // failed result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any code other than 200 fails with text such as "http 404" before the file is
            // opened.
            if (code != HttpURLConnection.HTTP_OK) {
                result.failReason = "http " + code;
                result.extraStr = result.failReason;
                return result;
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked once per chunk, and interrupted() also clears the flag; the
                    // exception is not an IOException, so it skips the catch and reaches the
                    // caller, while the finally still disconnects.
                    if (Thread.interrupted()) {
                        throw new InterruptedException("download " + name + " interrupted");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (processCallback != null && total > 0) {
                        // For example, 4,096 of 16,384 bytes gives 25.0.
                        float progress = done * 100f / total;
                        processCallback.onProcess(progress, progress);
                    }
                }
            } finally {
                // Both streams are closed even when the copy fails, out first and then in.
                out.close();
                in.close();
            }
            result.isSuccess = true;
        } catch (IOException e) {
            MLog.printErrStackTrace(tag, e);
            // An I/O error removes the partly written file, so a failed result leaves no download
            // at filePath.
            file.delete();
            result.failReason = e.toString();
            result.extraStr = result.failReason;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}

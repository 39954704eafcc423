/*
 * Downloads a URL to a local file asynchronously over OkHttp and reports progress, success or
 * failure through a listener. The class also tracks which URLs have a request in flight, so
 * callers can check isDownloading. download records the URL under lock before enqueuing the call,
 * and the OkHttp callback removes it once the outcome is known. The set is therefore shared
 * between the caller's thread and the callback thread, and every access shown here holds lock. The
 * body is streamed into savePath plus "_tmp" and is moved onto savePath only after the whole body
 * has been written.
 */
package com.mm.mediasdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Lazily created shared instance returned by get(); the constructor is public, so other
     * instances can also exist.
     */
    public static DownloadUtil downloadUtil;
    public final OkHttpClient okHttpClient;
    /**
     * URLs with a request in flight. A duplicate URL is stored once, so two concurrent downloads
     * of the same URL share one entry, and the first to finish removes it.
     */
    public Set<String> downloadingUrl = new HashSet<>();
    public final Object lock = new Object();

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public void download(final String url, final String savePath, final OnDownloadListener listener) {
        // The URL is added before the call is enqueued, so isDownloading reports true as soon as
        // download returns, before any callback can run.
        synchronized (lock) {
            downloadingUrl.add(url);
        }

            final Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The listener is notified before the URL is removed, so isDownloading still
                    // returns true inside onDownloadFailed.
                    listener.onDownloadFailed();
                    synchronized (lock) {
                        downloadingUrl.remove(url);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // A non-2xx response becomes an IOException, which the catch below turns
                        // into onDownloadFailed, and no file is created.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response.code());
                        }
                        final long total = response.body().contentLength();
                        // Writing to a sibling temp file keeps a partial download from ever
                        // sitting at savePath.
                        final File file = new File(savePath + "_tmp");
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // The division is done in float and then truncated: 1024 of 4096 bytes
                            // gives 25, and 1000 of 3000 gives 33. The listener is called once per
                            // read chunk, so it can receive the same value repeatedly.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                        fos.flush();
                        final File to = new File(savePath);
                        // Any existing target is removed first so the rename can take its place.
                        if (to.exists()) {
                            to.delete();
                        }
                        file.renameTo(to);
                        listener.onDownloadSuccess();
                    } catch (Exception e) {
                        listener.onDownloadFailed();
                    } finally {
                        // Runs after whichever listener call fired, on success and failure alike.
                        synchronized (lock) {
                            downloadingUrl.remove(url);
                        }
                        // Close errors are swallowed separately, so a failing input close does not
                        // skip closing the output.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
    }

    public boolean isDownloading(String url) {
        synchronized (lock) {
            return downloadingUrl.contains(url);
        }
    }

    /**
     * The download callbacks are invoked on OkHttp's callback thread, not on the thread that
     * called download.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}

/*
 * Downloads URLs to local files with OkHttp, writing into savePath plus DOWNLOAD_SUFFIX and
 * renaming to savePath only after the whole body is written. For a resume, a leftover temp file's
 * length is compared with the server's content length, and the rest is fetched with a RANGE
 * request. The URL keys the three shared collections: listener, in-progress flag and active Call.
 * These are guarded by lock, and each progress, success or failure event looks up the listener
 * again. A synchronous path reports by throwing; an asynchronous path reports through
 * OnDownloadListener and returns a ProcessHandle that cancels by URL.
 */
package com.tellavo.framework.util;

import androidx.annotation.Nullable;

import app.device.AppStorage;
import app.util.CommonUtils;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.R;

import retrofit2.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtil {

    public static final String TAG = "DownloadUtil";
    /**
     * 专属的下载文件后缀
     */
    public static final String DOWNLOAD_SUFFIX = ".moxie_download";
    /**
     * Guards listenerByUrl, downloadingUrl and downloadingCall; downloadingUrl is a plain HashSet,
     * so its accesses here are inside this lock.
     */
    public final Object lock = new Object();
    /**
     * 下载监听对应关系
     */
    public Map<String, OnDownloadListener> listenerByUrl = new ConcurrentHashMap<>();
    /**
     * Holds URLs from the start of a download until success, failure, cancel or final cleanup;
     * isDownloading reads it.
     */
    public Set<String> downloadingUrl = new HashSet<>();
    /**
     * Keyed by URL so cancel(url) can abort the request in flight; a later download of the same
     * URL overwrites the entry.
     */
    public Map<String, Call> downloadingCall = Collections.synchronizedMap(new HashMap<String, Call>());
    /**
     * Shared by the overloads that take no client: 60 s read timeout, 15 s connect timeout, no
     * proxy, and up to 10 concurrent requests per host.
     */
    public final OkHttpClient okHttpClient;


    public static DownloadUtil downloadUtil;

    public DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        okHttpClient.dispatcher().setMaxRequestsPerHost(10);
    }

    /**
     * Lazily creates one shared instance; newInstance instead gives a separate client and separate
     * tracking maps that cancel and isDownloading on this one do not see.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public static DownloadUtil newInstance() {
        return new DownloadUtil();
    }

    public void downloadSync(final String url, final String savePath) throws Exception {
        downloadSync(okHttpClient, url, savePath, true);
    }

    public void downloadSync(final String url, final String savePath, boolean isRefresh) throws Exception {
        downloadSync(okHttpClient, url, savePath, isRefresh);
    }

    /**
     * Blocks the calling thread and throws on any failure. A resume first sends a plain GET only
     * to read the content length, closes that body, then requests from the downloaded length to
     * that length. Tracking state is cleared in finally whether or not the download succeeds.
     */
    public void downloadSync(final OkHttpClient okHttpClient, final String url, final String savePath, boolean isRefresh) throws Exception {
        synchronized (lock) {
            downloadingUrl.add(url);
        }
        long downloadLength = 0;
        File downLoadTmpFile = getDownloadTmpFile(savePath);
        if (downLoadTmpFile.exists()) {
            downloadLength = downLoadTmpFile.length();
        }
        Request request;

        if (!isRefresh && downloadLength > 0) {//断点续传
            Request getLengthRequest = new Request.Builder().url(url).build();
            Response response = okHttpClient.newCall(getLengthRequest).execute();
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("invalid body");
            }
            if (response.isSuccessful()) {
                long contentLength = body.contentLength();
                body.close();
                request = new Request.Builder().url(url)
                        .addHeader("RANGE", CommonUtils.newBuilderLongString("bytes=", downloadLength, "-").append(contentLength).toString())
                        .build();
            } else {
                throw new HttpException(retrofit2.Response.error(body, response));
            }
        } else {
            // A refresh or an empty temp file restarts from byte 0, discarding any partial data.
            downLoadTmpFile.delete();
            downloadLength = 0;
            request = new Request.Builder().url(url).build();
        }

        Call call = okHttpClient.newCall(request);
        // Registered before execute blocks, so another thread can cancel the call mid-download.
        downloadingCall.put(url, call);
        try {
            Response response = call.execute();
            readResponse(response, url, savePath, downloadLength);
        } finally {
            synchronized (lock) {
                downloadingUrl.remove(url);
                downloadingCall.remove(url);
            }
        }
    }

    public ProcessHandle downloadAsync(final String url, final String savePath, final OnDownloadListener listener) {
        return downloadAsync(okHttpClient, url, savePath, true, listener);
    }

    public ProcessHandle downloadAsync(final String url, final String savePath, final boolean isRefresh, final OnDownloadListener listener) {
        return downloadAsync(okHttpClient, url, savePath, isRefresh, listener);
    }

    public ProcessHandle downloadAsync(final OkHttpClient okHttpClient, final String url, final String savePath, final OnDownloadListener listener) {
        return downloadAsync(okHttpClient, url, savePath, true, listener);
    }

    /**
     * Returns immediately; requests and listener callbacks run on OkHttp's dispatcher threads. The
     * listener is registered before any request starts so that no event is missed.
     */
    public ProcessHandle downloadAsync(final OkHttpClient okHttpClient, final String url, final String savePath, final boolean isRefresh, final OnDownloadListener listener) {
        synchronized (lock) {
            downloadingUrl.add(url);
            listenerByUrl.put(url, listener);
        }

        long downloadLength = 0;
        File downLoadTmpFile = getDownloadTmpFile(savePath);
        if (downLoadTmpFile.exists()) {
            downloadLength = downLoadTmpFile.length();
        }

        if (!isRefresh && downloadLength > 0) {//断点续传
            // Copied into a final local so the anonymous callback can capture it.
            final long finalStartPos = downloadLength;
            Request getLengthRequest = new Request.Builder().url(url).build();
            okHttpClient.newCall(getLengthRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final ResponseBody body = response.body();
                    if (body == null) {
                        onFailure(call, new IOException("invalid body"));
                        return;
                    }
                    if (response.isSuccessful()) {

                        long contentLength = body.contentLength();

                        body.close();
                        // The saved length is compared with the server's length. If the temp file
                        // is longer, it is treated as stale and the download restarts. If the
                        // lengths are equal, the file is already complete, so it is renamed and
                        // reported without another request. Otherwise only the remainder is
                        // fetched; for example, 4000 of 10000 bytes saved fetches from 4000.
                        if (finalStartPos > contentLength) {
                            downLoadTmpFile.delete();
                            downloadFromStart(okHttpClient, url, savePath);
                        } else if (finalStartPos == contentLength) {
                            handleDownloadTmpFileWhenFinished(downLoadTmpFile, savePath);
                            downloadSuccess(url);
                        } else {
                            downloadFromPos(okHttpClient, url, savePath, finalStartPos, contentLength);
                        }

                    } else {
                        handleFailure(new HttpException(retrofit2.Response.error(body, response)));
                    }
                }

                // Logs the length-probe failure, then reports it through downloadFailed, which
                // notifies the listener and clears tracking.
                private void handleFailure(@Nullable Throwable throwable) {
                    MDLog.i(TAG, CommonUtils.newBuilderString("downloadAsync partial get content-length failed, cause: ")
                            .append(throwable == null ? "null" : throwable.getMessage()).append(", url: ").append(url).toString(), null);
                    downloadFailed(url, throwable);
                }
            });
        } else {
            downLoadTmpFile.delete();
            downloadFromStart(okHttpClient, url, savePath);
        }
        return new ProcessHandle(url, savePath);
    }

    /**
     * Only stops callbacks; the download itself keeps running.
     */
    public void removeListeners(String url) {
        synchronized (lock) {
            listenerByUrl.remove(url);
        }
    }

    public void removeAllListeners() {
        synchronized (lock) {
            listenerByUrl.clear();
        }
    }

    /**
     * Compares by identity and removes every URL entry mapped to this listener, so a listener
     * shared by several downloads is detached from all of them.
     */
    public void removeListeners(OnDownloadListener listener) {
        synchronized (lock) {
            Iterator<OnDownloadListener> it = listenerByUrl.values().iterator();
            while (it.hasNext()) {
                if (it.next() == listener) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 取消下载
     */
    public void cancel(String url) {
        // Aborts the call, notifies onCancel and clears tracking, but leaves the temp file, so a
        // later non-refresh download can resume from it. The listener stays registered, so an
        // async call that OkHttp then fails also reaches onFailed.
        synchronized (lock) {
            Call call = downloadingCall.get(url);
            if (call != null) {
                call.cancel();
            }
            OnDownloadListener listener = getDownloadListener(url);
            if (listener != null) {
                listener.onCancel(url);
            }
            downloadingUrl.remove(url);
            downloadingCall.remove(url);
        }
    }

    public boolean isDownloading(String url) {
        synchronized (lock) {
            return downloadingUrl.contains(url);
        }
    }

    /**
     * 文件是否完整
     */
    public boolean isFileComplete(String url) {
        File file = new File(url);
        if (file.exists()) {
            return file.length() > 0;
        }
        return false;
    }

    /**
     * 从头开始下载（使用普通http请求）
     */
    private void downloadFromStart(OkHttpClient okHttpClient, String url, String savePath) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        MDLog.i(TAG, "downloadAsync from start, url: " + url, null);
        downloadAsyncInternal(call, url, savePath, 0);
    }

    /**
     * 从指定位置开始下载（添加请求头中的位置信息）
     */
    private void downloadFromPos(OkHttpClient okHttpClient, String url, String savePath, long startPos, long endPos) {
        Request request = new Request.Builder().url(url)
                .addHeader("RANGE",
                        CommonUtils.newBuilderLongString("bytes=", startPos, "-").append(endPos).toString())
                .build();
        Call call = okHttpClient.newCall(request);
        MDLog.i(TAG, String.format("downloadAsync partial from %s, url: %s", startPos, url), null);
        downloadAsyncInternal(call, url, savePath, startPos);
    }

    /**
     * The call is stored under the lock before enqueue so cancel can find it at once. Exceptions
     * from reading are logged and reported as failures. The finally removal repeats what success
     * or failure already did.
     */
    private void downloadAsyncInternal(Call call, final String url, final String savePath, final long startPos) {
        synchronized (lock) {
            downloadingCall.put(url, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                downloadFailed(url, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try {
                    readResponse(response, url, savePath, startPos);
                } catch (Exception e) {
                    MDLog.printErrStackTrace(TAG, e);
                    downloadFailed(url, e);
                } finally {
                    synchronized (lock) {
                        downloadingUrl.remove(url);
                        downloadingCall.remove(url);
                    }
                }
            }
        });
    }

    /**
     * Writes the response body into the temp file at startPos and finishes with rename and
     * success. Error statuses are thrown: 400 and above as a retrofit HttpException built around
     * the real code with a fixed localhost request, and other non-success codes as
     * IllegalArgumentException.
     */
    private void readResponse(Response response, final String url, final String savePath, final long startPos) throws Exception {
        if (!response.isSuccessful()) {
            response.close();
            int code = response.code();
            ResponseBody body = response.body();
            if (code >= 400) {
                retrofit2.Response<?> errorResponse = retrofit2.Response.error(body, new Response.Builder()
                        .code(code).message("Response.error()").protocol(Protocol.HTTP_1_1)
                        .request(new Request.Builder().url("http://localhost/").build())
                        .build());

                throw new HttpException(errorResponse);
            } else {
                String message = CommonUtils.concatInt("code < 400: ", code);
                throw new IllegalArgumentException(message);
            }
        }
        // Reads in 2 KB chunks, with one progress callback per chunk.
        byte[] buff = new byte[1024 * 2];

        File file = getDownloadTmpFile(savePath);

        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
             ResponseBody responseBody = response.body();
             InputStream inputStream = responseBody == null ? null : responseBody.byteStream()) {
            // A resumed request answered with anything other than 206 Partial Content, such as 200
            // with the whole file, truncates the temp file and writes from the start; otherwise
            // writing begins at startPos.
            if (startPos > 0 && response.code() != 206) {
                randomAccessFile.setLength(0);
            } else {
                randomAccessFile.seek(startPos);
            }
            long currentLength = 0;
            long contentLength = responseBody == null ? 0 : responseBody.contentLength();
            // OkHttp reports -1 for an unknown length, so chunked or empty bodies fail here before
            // any byte is written.
            if (contentLength <= 0) {
                throw new Exception("file size invalid");
            }

            startDownload(url, contentLength);

            // The first read is separate so that an immediately exhausted stream fails instead of
            // completing with nothing written.
            int len = inputStream.read(buff);

            if (len < 0) {
                throw new Exception("download failed");
            }

            do {

                randomAccessFile.write(buff, 0, len);

                currentLength += len;

                // Progress counts only this response's bytes, so for a 206 reply it is a
                // percentage of the remainder; for example, 3000 of 6000 remaining bytes gives 50.
                int progress = (int) (currentLength * 1.0f / contentLength * 100);

                updateDownloadProgress(url, progress);

                len = inputStream.read(buff);

            } while (len != -1);

            // Closed before the rename so the file handle is released first.
            randomAccessFile.close();
            handleDownloadTmpFileWhenFinished(file, savePath);
            downloadSuccess(url);

        }
    }

    private void startDownload(String url, long fileSize) {
        MDLog.i(TAG, String.format("start download: %s", url), null);
        OnDownloadListener listener = getDownloadListener(url);
        if (listener != null) {
            listener.onStartDownload(fileSize);
        }
    }

    /**
     * Appends the suffix to the save path, so "/a/b.zip" uses "/a/b.zip.moxie_download"; resuming
     * depends on every path here deriving the same name.
     */
    private File getDownloadTmpFile(final String savePath) {
        return new File(String.format("%s%s", savePath, DOWNLOAD_SUFFIX));
    }

    private boolean isTmpFile(String p) {
        return p.endsWith(DOWNLOAD_SUFFIX);
    }

    /**
     * An existing target is deleted first so the rename can replace it.
     */
    private void handleDownloadTmpFileWhenFinished(File tmpFile, String absolutePath) {
        File target = new File(absolutePath);
        if (target.exists()) {
            target.delete();
        }
        tmpFile.renameTo(new File(absolutePath));
    }

    private void updateDownloadProgress(String url, int progress) {
        OnDownloadListener listener = getDownloadListener(url);
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
    }

    /**
     * Sends a final 100 before onSuccess, since the per-chunk integer progress can stop short of
     * 100.
     */
    private void downloadSuccess(String url) {
        MDLog.i(TAG, String.format("download success: %s", url), null);
        OnDownloadListener listener = getDownloadListener(url);
        if (listener != null) {
            listener.onProgressUpdate(100);
            listener.onSuccess();
        }
        synchronized (lock) {
            downloadingUrl.remove(url);
            downloadingCall.remove(url);
        }
    }

    /**
     * DNS and TLS failures are replaced by a generic exception carrying the localized
     * network-error text; other causes pass through unchanged and may be null.
     */
    private void downloadFailed(String url, @Nullable Throwable cause) {
        MDLog.e(TAG, String.format("download failed, cause: %s, url: %s", cause == null ? null : cause.getMessage(), url), null);
        if (cause instanceof UnknownHostException || cause instanceof SSLException) {
            cause = new Exception(AppStorage.application.getString(R.string.common_page_network_error));
        }
        OnDownloadListener listener = getDownloadListener(url);
        if (listener != null) {
            listener.onFailed(cause);
        }
        synchronized (lock) {
            downloadingUrl.remove(url);
            downloadingCall.remove(url);
        }
    }

    @Nullable
    private OnDownloadListener getDownloadListener(String url) {
        synchronized (lock) {
            return listenerByUrl.get(url);
        }
    }

    /**
     * Callbacks run on whichever thread performs the download, never switched to the main thread
     * here.
     */
    public interface OnDownloadListener {

        void onStartDownload(long fileSize);

        void onProgressUpdate(int progress);

        void onCancel(String url);

        void onSuccess();

        void onFailed(@Nullable Throwable e);
    }

    /**
     * Empty implementations so callers override only the events they need.
     */
    public static class OnDownloadListenerAdapter implements OnDownloadListener {
        @Override
        public void onStartDownload(long fileSize) {

        }

        @Override
        public void onProgressUpdate(int progress) {

        }

        @Override
        public void onCancel(String url) {

        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(@Nullable Throwable e) {

        }
    }

    /**
     * An inner class bound to the DownloadUtil that created it, so cancelling affects only that
     * instance's tracking.
     */
    public class ProcessHandle implements Cancellable {

        public String mUrl;

        public String savedPath;

        public ProcessHandle(String url, String savedPath) {
            mUrl = url;
            this.savedPath = savedPath;
        }

        @Override
        public void cancel() {
            DownloadUtil.this.cancel(mUrl);
        }

        /**
         * deleteFile removes the final file at savedPath, not the temp file, and does so before
         * cancelling.
         */
        public void cancel(boolean deleteFile) {
            if (deleteFile) {
                new File(savedPath).delete();
            }
            cancel();
        }
    }
}

/*
 * Wraps another OkHttp RequestBody so that uploading it reports progress. writeTo sends the
 * delegate's output through a buffered CountingSink. Once the real sink has taken the bytes, the
 * CountingSink counts them and posts a RequestProgressRunnable on mHandler. Each post carries the
 * bytes since the last post, the running total, the elapsed interval and the listener. It posts
 * when mRefreshTime milliseconds have passed, or when the total equals the length held in the
 * shared ProgressInfo.
 */
package com.tellavo.zao.http.progress;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;

import app.net.http.progress.ProgressListener;
import app.net.http.progress.RequestProgressRunnable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that counts the bytes written out and posts the progress to the listener on the
 * handler, at most once per update interval (and always at the end).
 */
public class ProgressRequestBody extends RequestBody {

    public final Handler mHandler;
    public final RequestBody mDelegate;
    public final ProgressListener mListener;
    public final long mRefreshTime;
    /**
     * Every CountingSink made by this body shares this object; its content length is filled in on
     * the first write.
     */
    public final ProgressInfo mProgressInfo;

    public ProgressRequestBody(Handler handler, RequestBody delegate, ProgressListener listener, long refreshTime) {
        this.mHandler = handler;
        this.mDelegate = delegate;
        this.mListener = listener;
        this.mRefreshTime = refreshTime;
        this.mProgressInfo = new ProgressInfo();
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink counting = Okio.buffer(new CountingSink(this, sink));
        mDelegate.writeTo(counting);
        // Without this flush, bytes still held in the buffer would never pass through
        // CountingSink, and the final update would not post.
        counting.flush();
    }

    /** Counts what passes through and posts a RequestProgressRunnable for each update. */
    public static final class CountingSink extends ForwardingSink {
        public final ProgressRequestBody requestBody;
        private long totalBytes = 0L;
        private long bytesSinceUpdate = 0L;
        /**
         * Starts at 0 while SystemClock.elapsedRealtime counts from boot, so the first write posts
         * unless mRefreshTime exceeds the uptime.
         */
        private long lastUpdateTime = 0L;

        public CountingSink(ProgressRequestBody requestBody, Sink delegate) {
            super(delegate);
            this.requestBody = requestBody;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // While the stored length reads 0, it is asked again from the delegate on every write.
            if (requestBody.mProgressInfo.getContentLength() == 0) {
                requestBody.mProgressInfo.setContentLength(requestBody.contentLength());
            }
            totalBytes += byteCount;
            bytesSinceUpdate += byteCount;
            long now = SystemClock.elapsedRealtime();
            long interval = now - lastUpdateTime;
            // Example: mRefreshTime 100, with 8192-byte writes every 30 ms after a post. The
            // fourth write sees an interval of 120 and posts 32768 bytes since the update.
            // Reaching the content length posts the last chunk however soon it comes.
            if (interval >= requestBody.mRefreshTime || totalBytes == requestBody.mProgressInfo.getContentLength()) {
                requestBody.mHandler.post(new RequestProgressRunnable(this, bytesSinceUpdate, totalBytes, interval, requestBody.mListener));
                lastUpdateTime = now;
                bytesSinceUpdate = 0L;
            }
        }
    }
}

/*
 * Writes one upload snapshot into the request body's shared ProgressInfo and calls the listener,
 * on the thread that runs this Runnable. The values are fixed at construction time.
 */
package app.net.http.progress;

import com.tellavo.zao.http.progress.ProgressRequestBody;

public class RequestProgressRunnable implements Runnable {
    public final ProgressRequestBody.CountingSink sink;
    public final long increaseBytes;
    public final long currentBytes;
    public final long intervalTime;
    public final ProgressListener listener;

    public RequestProgressRunnable(ProgressRequestBody.CountingSink sink, long increaseBytes, long currentBytes, long intervalTime, ProgressListener listener) {
        this.sink = sink;
        this.increaseBytes = increaseBytes;
        this.currentBytes = currentBytes;
        this.intervalTime = intervalTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        sink.requestBody.mProgressInfo.setIncreaseBytes(increaseBytes);
        sink.requestBody.mProgressInfo.setCurrentbytes(currentBytes);
        sink.requestBody.mProgressInfo.setIntervalTime(intervalTime);
        // Marked finished only when the bytes written equal the content length. For example, 4096
        // of 4096 sets it, while 4000 of 4096 does not.
        sink.requestBody.mProgressInfo.setFinish(currentBytes == sink.requestBody.mProgressInfo.getContentLength());
        listener.onProgress(sink.requestBody.mProgressInfo);
    }
}

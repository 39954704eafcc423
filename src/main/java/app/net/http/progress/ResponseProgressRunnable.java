/*
 * Download counterpart: it writes one snapshot into the response body's shared ProgressInfo and
 * notifies the listener on the thread that runs this Runnable.
 */
package app.net.http.progress;

public class ResponseProgressRunnable implements Runnable{
    public final ProgressSource response;
    public final long increaseBytes;
    public final long currentBytes;
    public final long intervalTime;
    public final ProgressListener listener;
    public final long readBytes;

    public ResponseProgressRunnable(ProgressSource response, long readBytes, long increaseBytes, long currentBytes, long intervalTime, ProgressListener listener) {
        this.readBytes = readBytes;
        this.response = response;
        this.increaseBytes = increaseBytes;
        this.currentBytes = currentBytes;
        this.intervalTime = intervalTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        // At end of stream (readBytes −1), the increase is reported as −1 rather than as the
        // pending byte count.
        response.owner.progressInfo.setIncreaseBytes(readBytes!=-1L? increaseBytes:-1L);
        response.owner.progressInfo.setCurrentbytes(currentBytes);
        response.owner.progressInfo.setIntervalTime(intervalTime);
        // Finishing needs both end of stream and a total equal to the length. Reading 1000 of 1000
        // bytes reports unfinished; the later −1 read reports finished.
        response.owner.progressInfo.setFinish(readBytes==-1L&&(currentBytes == response.owner.progressInfo.getContentLength()));
        listener.onProgress(response.owner.progressInfo);
    }
}

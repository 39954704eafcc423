/*
 * Counts bytes as the response is read and decides when to report. Each read adds to a running
 * total and to a since-last-report count. A report is posted when updateInterval milliseconds have
 * passed, the stream ends, or the total reaches the content length; the since-last-report count
 * then resets.
 */
package app.net.http.progress;

import android.os.SystemClock;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public long totalBytesRead = 0;
    public long lastUpdateTime = 0;
    public long bytesSinceUpdate = 0;

    public final ProgressResponseBody owner;

    public ProgressSource(ProgressResponseBody owner, Source source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // Content length is fetched on the first read. A stored -1 for an unknown length is not 0,
        // so it is not fetched again.
        if (owner.progressInfo.getContentLength() == 0) {
            owner.progressInfo.setContentLength(owner.responseBody.contentLength());
        }
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        bytesSinceUpdate += bytesRead != -1 ? bytesRead : 0;
        if (null != owner.listener) {
            long curTime = SystemClock.elapsedRealtime();
            // lastUpdateTime starts at 0, so the first read always passes. With interval 16, reads
            // at 100, 105 and 120 ms post, skip, then post, since 120−100=20≥16.
            long intervalTime = curTime - lastUpdateTime;

            if (intervalTime >= owner.updateInterval || bytesRead == -1 || totalBytesRead == owner.progressInfo.getContentLength()) {
                // The counts are captured now, so the posted callback reports these values even if
                // more reads finish before it runs.
                owner.handler.post(new ResponseProgressRunnable(this,bytesRead,bytesSinceUpdate,totalBytesRead,curTime - lastUpdateTime,owner.listener));
                lastUpdateTime = curTime;
                bytesSinceUpdate = 0;
            }
        }
        return bytesRead;
    }
}

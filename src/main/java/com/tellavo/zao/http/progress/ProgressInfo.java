/*
 * A mutable holder of transfer progress, filled through setters and written to a Parcel. The
 * Parcel constructor and writeToParcel must keep the same field order: currentbytes,
 * contentLength, intervalTime, increaseBytes, then finish.
 */
package com.tellavo.zao.http.progress;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.http.progress.ProgressInfoCreator;

/**
 * Byte progress of one request or response body: the total length, the bytes so far, the bytes and
 * milliseconds since the last update, and whether the body is complete.
 */
public class ProgressInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProgressInfoCreator();

    private long currentbytes;
    private long contentLength;
    private long intervalTime;
    private long increaseBytes;
    private boolean finish;

    public ProgressInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side misreads every later
     * field.
     */
    public ProgressInfo(Parcel in) {
        currentbytes = in.readLong();
        contentLength = in.readLong();
        intervalTime = in.readLong();
        increaseBytes = in.readLong();
        finish = in.readByte() != 0;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCurrentbytes(long currentbytes) {
        this.currentbytes = currentbytes;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setIncreaseBytes(long increaseBytes) {
        this.increaseBytes = increaseBytes;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currentbytes);
        dest.writeLong(contentLength);
        dest.writeLong(intervalTime);
        dest.writeLong(increaseBytes);
        // The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(finish ? (byte) 1 : (byte) 0);
    }
}

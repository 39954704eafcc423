/*
 * Stores one immutable speed range of an edit command with no behaviour of its own; it is filled
 * by its constructor or by Gson from the command's JSON.
 */
package com.talvetra.moment.mediautils.cmds;

/**
 * A stretch of the video, from start to end in milliseconds, played at the given speed (2 is
 * twice as fast).
 */
public class TimeRangeScale {

    private final long start;
    private final long end;
    private final float speed;

    public TimeRangeScale(long start, long end, float speed) {
        this.start = start;
        this.end = end;
        this.speed = speed;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public float getSpeed() {
        return speed;
    }
}

/*
 * Has no getters, so its start and end are carried only in the edit command's JSON.
 */
package com.talvetra.moment.mediautils.cmds;

/**
 * A stretch of the source video, from start to end in milliseconds, that is kept in the edit.
 */
public class VideoCut {

    private final long start;
    private final long end;

    public VideoCut(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

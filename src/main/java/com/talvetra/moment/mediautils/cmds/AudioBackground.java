/*
 * Holds one background track's file path, the played window in milliseconds and a volume factor.
 * Path and window are fixed at construction, while the volume can change later. Gson fills the
 * private fields when an edit command is parsed.
 */
package com.talvetra.moment.mediautils.cmds;

/**
 * A background music track mixed into the video: the file, the part of it played (from start to
 * end in milliseconds; an end of 0 plays to the end of the video) and its volume (1 is as it is).
 */
public class AudioBackground {

    private final String path;
    private final long startMillTime;
    private final long endMillTime;
    private float ratio;

    public AudioBackground(String path, long startMillTime, long endMillTime, float ratio) {
        this.path = path;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
        this.ratio = ratio;
    }

    public String getPath() {
        return path;
    }

    public long getStartMillTime() {
        return startMillTime;
    }

    public long getEndMillTime() {
        return endMillTime;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}

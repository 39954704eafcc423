package com.talvetra.moment.model;

import java.io.Serializable;

/**
 * Serializable bean describing one recorded fragment; fields are public, so the getters and
 * setters are optional access paths. speed defaults to 1.0 and duration to 0 until set.
 */
public class VideoFragment implements Serializable
{
    public String  videoPath        = null;
    public String  fragmentName     = null;
    public long    fragmentDuration = 0;
    public float   speed            = 1.0f;

    // the duration of a fragment
    public long getDuration() {
        return fragmentDuration;
    }

    // the name of a fragment
    public String getFragmentName() {
        return fragmentName;
    }

    // the speed of a fragment
    public float getSpeed() {
        return speed;
    }

    // the video path of a fragment
    public String getVideoPath() {
        return videoPath;
    }

    public void setDuration(long fragmentDuration) {
        this.fragmentDuration = fragmentDuration;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}

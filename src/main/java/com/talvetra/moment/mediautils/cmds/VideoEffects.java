/*
 * Holds the picture settings as two lists set through setters. Both are null until set or filled
 * by Gson. The getters return the stored lists themselves, so callers' changes show through.
 */
package com.talvetra.moment.mediautils.cmds;

import java.util.List;

/**
 * What is done to the picture of the video: the stretches kept (cuts, the whole video when none)
 * and the stretches played at another speed.
 */
public class VideoEffects {

    private List<VideoCut> videoCuts;
    private List<TimeRangeScale> timeRangeScales;

    public List<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setVideoCuts(List<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }

    public List<TimeRangeScale> getTimeRangeScales() {
        return timeRangeScales;
    }

    public void setTimeRangeScales(List<TimeRangeScale> timeRangeScales) {
        this.timeRangeScales = timeRangeScales;
    }
}

/*
 * The holder class creates the instance when getInstance first runs. imageDetect is volatile, so a
 * duration written on a filter thread is seen by reads of the field on other threads.
 */
package com.talvetra.baseutil;

/**
 * Process-wide media statistics, one instance (same holder form as MediaCfg). The filters record
 * how long their last image detection took.
 */
public class MediaStatisticModel {

    public static class Sigleton {
        public static MediaStatisticModel sInstance = new MediaStatisticModel();
    }

    private volatile long imageDetect;

    public static MediaStatisticModel getInstance() {
        return Sigleton.sInstance;
    }

    /** Duration of the last image detection (segmentation, ...), in milliseconds. */
    public void setImageDetect(long imageDetect) {
        this.imageDetect = imageDetect;
    }
}

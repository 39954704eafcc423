/*
 * Pairs a video result with a facerig result; the constructor allocates an empty info so
 * getFacerigScores works before setInfo, while videoInfo starts null.
 */
package com.core.glcore.cv;

import com.welnotec.facerigv3.FacerigV3Info;
import com.welnotec.videoprocessor.VideoInfo;

public class FaceRigDataInfo {
    public VideoInfo videoInfo;
    public FacerigV3Info info;

    public FaceRigDataInfo() {
        info = new FacerigV3Info();
    }

    public float[] getFacerigScores() {
        return info.facerigV3_scores_;
    }

    /**
     * Returns 0 in every case.
     */
    @Deprecated
    public int getRetState() {
        return 0;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setInfo(FacerigV3Info info) {
        this.info = info;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}

/*
 * Declares the single callback through which a filter receives each frame's MMCVInfo.
 */
package com.core.glcore.cv;

/**
 * A filter that works on the faces found in the current frame: the pipeline hands it each
 * frame's detection result.
 */
public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo mmcvInfo);
}

/*
 * Defines int codes naming detector kinds, from face and object detection to segmentation,
 * gestures and face liveness. It also declares an annotation kept only in source, so nothing
 * checks at runtime that a value is one of these codes.
 */
package com.talvetra.cvcenter.constances;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DetectorConstance {

    int DETECTOR_TYPE_FACE = 1;

    int DETECTOR_TYPE_OBJECT = 2; //物体识别

    int DETECTOR_TYPE_SEGMENT = 3; //人体分割

    int DETECTOR_TYPE_BARENESS = 4; //露点检测

    int DETECTOR_TYPE_BODYJOINT = 5;

    int DETECTOR_TYPE_BODYJOINT_GENERAL = 6;

    int DETECTOR_TYPE_FACERIGV3 = 9;

    int DETECTOR_TYPE_HANDGESTURE = 10; //手势识别

    int DETECTOR_TYPE_FACE_QUALITY = 11; //人脸质量评估

    int DETECTOR_TYPE_FACE_137 = 12; //人脸137关键点

    int DETECTOR_TYPE_FACE_LIVE = 13; //人脸活体检测

    @Retention(RetentionPolicy.SOURCE)
    @interface DetectorType {
    }
}

package com.welnotec.objectdetect;

/**
 * Object detection result, filled by the native side.
 */
public class ObjectDetectInfo {
}

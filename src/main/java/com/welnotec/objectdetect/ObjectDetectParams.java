package com.welnotec.objectdetect;

import com.welnotec.BaseParams;

/**
 * Object detection input; the native side reads the inherited base parameters.
 */
public class ObjectDetectParams extends BaseParams {
}

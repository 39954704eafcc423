/*
 * String tags for SDK log output. API is built from COMMON with an "-API" suffix, giving
 * "SDK_VIDEO_SDK-API".
 */
package com.mm.mediasdk;

public interface LogTag {

    String COMMON = "SDK_VIDEO_SDK";
    String RECORD = "VideoRecord";
    String EDITOR = "VideoEditor";
    String IMAGE = "ImageProcess";
    String DY_LINE = "DY_LINE";
    String Logger = "RecorderLogger";
    String API = COMMON + "-API";
    interface DynamicResource {
        String DR = "SDKResource";
    }
}

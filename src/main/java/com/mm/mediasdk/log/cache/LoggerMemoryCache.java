/*
 * Holds one photo edit log object in a static field, created on first access and kept until
 * clearEditPhotoLogData drops it.
 */
package com.mm.mediasdk.log.cache;

/**
 * 说明：日志的内存缓存数据
 */
public class LoggerMemoryCache {

    public static EditPhotoLogData sEditPhotoLogData = null;

    public static EditPhotoLogData getEditPhotoLogData() {
        if (sEditPhotoLogData == null) {
            sEditPhotoLogData = new EditPhotoLogData();
        }
        return sEditPhotoLogData;
    }

    public static void clearEditPhotoLogData() {
        sEditPhotoLogData = null;
    }
}

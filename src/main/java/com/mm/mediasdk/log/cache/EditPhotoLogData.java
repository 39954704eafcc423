package com.mm.mediasdk.log.cache;

/**
 * The photo editor's log record, kept in {@link LoggerMemoryCache} and written out as JSON by
 * RecorderLogger.saveImageEditLog; the editor sets no values in it, so it goes out with only the
 * fields the logger adds.
 */
public class EditPhotoLogData {
}

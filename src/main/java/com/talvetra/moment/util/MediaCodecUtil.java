/*
 * Chooses a video compression level from the device model and the pixel count of the source video,
 * and tells whether the model is on a separate list. Each model list is matched by a substring
 * search in its bracketed toString text.
 */
package com.talvetra.moment.util;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.Arrays;
import java.util.List;

public class MediaCodecUtil {

    public static String[] ResMediaCodec360p = {};
    public static String[] ResMediaCodec480p = {};
    public static String[] ResMediaCodec720p = {"vivo Y37A"};
    public static String[] ResMediaCodec1080p = new String[] {};
    public static String[] MediaCodecCQ = {"ONEPLUS A6010"};

    public static int NO_COMPRESS = 0;
    public static int COMPRESS_RES_360P = 1;
    public static int COMPRESS_RES_480P = 2;
    public static int COMPRESS_RES_720P = 3;
    public static int COMPRESS_RES_1080P = 4;

    /**
     * 当前设备是否在MediaCodecCQ列表中
     */
    public static boolean isExistCQList(){
        // Because the search runs on text like "[a, b]", a model that is only part of a listed
        // name also counts as present.
        List<String> mediaCodecCQList = Arrays.asList(MediaCodecCQ);
        if (mediaCodecCQList.toString().contains(Build.MODEL)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads width and height from the file's metadata, and returns NO_COMPRESS if that fails or if
     * a value is not a number; an empty path throws. Levels are tested from highest to lowest, and
     * the first level whose list holds the model and whose threshold the pixel count exceeds wins.
     * Example: a 1280x720 video has 921600 pixels, which is above 777600, so a model in
     * ResMediaCodec720p gets COMPRESS_RES_720P.
     */
    public static final int getMaxVideoCompressResolution(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("Video path cannot be null.");
        }
        int width = 0;
        int height = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = Integer.parseInt(strWidth);
            height = Integer.parseInt(strHeight);
            retriever.release();
        } catch (Exception e) {
            MDLog.e("", "Get video info failed !!!", null);
            return NO_COMPRESS;
        }
        List<String> codecList1080p = Arrays.asList(ResMediaCodec1080p);
        List<String> codecList720p = Arrays.asList(ResMediaCodec720p);
        List<String> codecList480p = Arrays.asList(ResMediaCodec480p);
        List<String> codecList360p = Arrays.asList(ResMediaCodec360p);
        if (codecList1080p.toString().contains(Build.MODEL) && (width * height > 2073600)) {
            return COMPRESS_RES_1080P;
        } else if (codecList720p.toString().contains(Build.MODEL) &&  (width * height > 777600)) {
            return COMPRESS_RES_720P;
        } else if (codecList480p.toString().contains(Build.MODEL) &&  (width * height > 307200)) {
            return COMPRESS_RES_480P;
        }else if (codecList360p.toString().contains(Build.MODEL) && (width * height > 172800)) {
            return COMPRESS_RES_360P;
        }else {
            return NO_COMPRESS;
        }

    }

}

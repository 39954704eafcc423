/*
 * Collects the log tag strings for each area of the code, such as camera, editing, rendering,
 * media decoding and encoding, muxing and audio, including the tag that ImageListDecoderManager
 * passes to MDLog.
 */
package com.talvetra.moment.util;

public class MDLogTag {
    public final static String MEDIA_SPLICE_TAG = "Media_Splicing";
    public final static String MOMENT_CAMERA_TAG = "Camera";
    public final static String MOMENT_EDIT_TAG = "EditProcess";
    public final static String MOMENT_RENDER_TAG = "mediaRender";
    public final static String MOMENT_CV_TAG = "ImageProcess";
    public final static String MEDIA_TAG = "media";
    public final static String MEDIA_DECODE_TAG = "MediaDecoder";
    public final static String MEDIA_ENCODER_TAG = "MediaEncoder";
    public final static String MEDIA_MUXER_TAG = "mediaMuxer";
    /**
     * Tag that ImageListDecoderManager uses when it logs decode failures.
     */
    public final static String MOMENT_PICMOVIE_TAG = "ImageMove";
    public final static String MOMENT_RECODER_TAG = "RecoderUtils";
    public final static String AUDIO_DECODE_TAG = "AudioDecoder";
    public final static String AUDIO_PITCH_TAG = "AuidoPitch";
    public final static String AUDIO_PLAYER_TAG = "AudioPlayer";
    public final static String FILTER_TAG = "FilterProcess";
    public final static String ANIMOJI_UTIL_TAG = "AnimojiUtil";
}

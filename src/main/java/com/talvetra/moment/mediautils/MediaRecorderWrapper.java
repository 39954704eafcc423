/*
 * Records H.264 video from an input Surface and AAC audio from the camcorder microphone into an
 * MPEG-4 file using a platform MediaRecorder. The output path has to be set before prepareRecord,
 * which builds and prepares the recorder. Its input surface is then available from codecSurface
 * for a renderer to draw into. startRecord only runs once preparation has succeeded, and
 * stopRecord stops, releases and drops the recorder.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.core.glcore.config.MRCoreParameters;

import java.io.IOException;

public class MediaRecorderWrapper {

    public static final String TAG = "MediaRecoderWrapper";

    public MediaRecorder mMediaRecorder;
    public boolean isPrepared = false;
    public MRCoreParameters mrCoreParameters;
    public String mOutputFilePath;

    /**
     * MediaRecorder requires this order: sources first, then the output format, then the file and
     * encoder settings, and prepare last. mOutputFilePath must already be set.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setUpMediaRecorder(MRCoreParameters config) {
        mMediaRecorder = new MediaRecorder();

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mMediaRecorder.setOutputFile(mOutputFilePath);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoEncodingBitRate(config.videoBitrate);
        mMediaRecorder.setVideoSize(config.videoWidth, config.videoHeight);
        mMediaRecorder.setVideoSize(720, 1280);
        mMediaRecorder.setVideoFrameRate(config.videoFPS);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setAudioEncodingBitRate(config.audioBitrate);
        int orientation = 0;
        mMediaRecorder.setOrientationHint(orientation);
        // A failed prepare is logged and the recorder is released, so isPrepared stays false.
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "MediaRecorder failed on prepare() " + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }
        Log.d(TAG, "MediaRecorder surface: " + mMediaRecorder.getSurface() + " isValid: " + mMediaRecorder.getSurface().isValid());
    }

    /**
     * Returns null before a successful prepare and after stopRecord, because both leave
     * mMediaRecorder null.
     */
    public Surface codecSurface() {
        if (mMediaRecorder != null) {
            return mMediaRecorder.getSurface();
        }
        return null;
    }

    /**
     * isPrepared is true only when setUpMediaRecorder kept a recorder, so a failed prepare leaves
     * it false.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void prepareRecord(MRCoreParameters config) {
        this.mrCoreParameters = config;
        setUpMediaRecorder(config);
        isPrepared = mMediaRecorder != null;
    }

    public void setOutputFilePath(String output_File_Path) {
        this.mOutputFilePath = output_File_Path;
    }

    /**
     * Returns false without touching the recorder if preparation did not succeed.
     */
    public boolean startRecord() {
        if (!isPrepared) {
            return false;
        }

        mMediaRecorder.start();
        return true;
    }

    /**
     * The finally block releases the recorder even when stop throws, and the exception still
     * reaches the caller. Clearing the field makes a second call a no-op.
     */
    public void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }
}

package com.talvetra.moment.recorder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.core.glcore.config.MRConfig;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The recorder that MultiRecorderImpl drives: a MomoRecorder whose camera client also reports
 * preview statistics (PreviewInfo) to a cameraPreviewInfo listener, and which records a video in
 * fragments (each start/stop one mp4 beside the media output path) that finishRecording joins
 * into the output file.
 */
public class MultiRecorder extends MomoRecorder {

    /** Receives the preview statistics the camera client gathers about once a second. */
    public interface cameraPreviewInfo {
        void onCameraInfo(PreviewInfo previewInfo);
    }

    /** Frame rates, timings and sizes of the running preview. */
    public static class PreviewInfo {
        public int cameraFps;
        public int renderFPS;
        public long toScreenMs;
        public long toCodecMs;
        public int inWidth;
        public int inHeight;
        public int realWidth;
        public int realHeight;
        public long aveProcessTime;
        public int rotation;

        @Override
        public String toString() {
            return "camera fps: " + cameraFps + "\nrender fps: " + renderFPS
                    + "\nto screen: " + toScreenMs + " ms\nto codec: " + toCodecMs
                    + " ms\nprocess: " + aveProcessTime + " ms\nencode: " + inWidth + "x" + inHeight
                    + "\npreview: " + realWidth + "x" + realHeight + "\nrotation: " + rotation;
        }
    }

    /** The filter is released on the render thread once it is off the pipeline. */
    public void addFilterToDestroy(BasicFilter filter) {
        addFilterToDestory(filter);
    }

    /** Opens the camera the config names (0 back, 1 front) for the activity. */
    public boolean prepare(Activity activity, MRConfig config) {
        return prepare(activity, config.getDefaultCamera(), config);
    }

    /** Turns to the other camera; the config keeps the one in use for the next prepare. */
    public void switchCamera(Activity activity) {
        int next = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mrConfig != null) {
            mrConfig.setDefaultCamera(next);
        }
        switchCamera(next);
    }

    /**
     * Reopens the camera in use after the display turned to the given rotation (degrees); the
     * camera works out its own turn when it opens, so only the facing is carried over.
     */
    @Override
    public void resetCamera(int rotation) {
        super.resetCamera(isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** A still photo into the file. */
    public void takePhoto(String filename) {
        takePhoto(filename, false, 0, 0, 100, 0);
    }

    /** A still photo into the file, at the size and turn asked for. */
    public void takePhoto(String filename, int storageType, int imageWidth, int imageHeight, int deltaRotation) {
        takePhoto(filename, false, imageWidth, imageHeight, 100, deltaRotation);
    }

    private static final String TAG = "MultiRecorder";

    /** The fragments recorded so far, in order. */
    private final LinkedList<VideoFragment> fragments = new LinkedList<>();
    private String mediaOutPath;
    private float recordSpeed = 1F;
    private boolean recording;
    private MRecorderActions.OnRecordFinishedListener recordFinishedListener;

    /** The path the joined video goes to; the fragments are written beside it. */
    @Override
    public void setMediaOutPath(String path) {
        mediaOutPath = path;
        super.setMediaOutPath(path);
    }

    @Override
    public void setRecoderSpeed(float speed) {
        recordSpeed = speed;
        super.setRecoderSpeed(speed);
    }

    public void setOnRecordFinishedListener(MRecorderActions.OnRecordFinishedListener listener) {
        recordFinishedListener = listener;
    }

    public void startRecording() {
        startRecordingAsync(null);
    }

    /**
     * Starts the next fragment; the listener hears whether it started (not without a media output
     * path or a camera client).
     */
    public void startRecordingAsync(final MRecorderActions.OnRecordStartListener listener) {
        String path;
        synchronized (fragments) {
            if (recording || TextUtils.isEmpty(mediaOutPath) || mVideoClient == null) {
                path = null;
            } else {
                path = mediaOutPath + "_" + System.currentTimeMillis() + "_" + fragments.size() + ".mp4";
                recording = true;
            }
        }
        if (path == null) {
            if (listener != null) {
                listener.onRecordStarted(false);
            }
            return;
        }
        startRecording(path, new MRecorderActions.OnRecordStartListener() {
            @Override
            public void onRecordStarted(boolean started) {
                if (!started) {
                    synchronized (fragments) {
                        recording = false;
                    }
                }
                if (listener != null) {
                    listener.onRecordStarted(started);
                }
            }
        });
    }

    /** Ends the fragment being recorded; it joins the fragment list when the client wrote it. */
    public void stopRecording() {
        stopFragment(null);
    }

    /** Ends the fragment off the caller's thread; the listener hears when it has stopped. */
    public void stopRecordingAsync(final MRecorderActions.OnRecordStoppedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopFragment(listener);
            }
        }, "MultiRecorderStop").start();
    }

    private void stopFragment(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (fragments) {
            if (!recording) {
                if (listener != null) {
                    listener.onRecordStopped();
                }
                return;
            }
            recording = false;
        }
        VideoFragment fragment = stopRecording(listener);
        if (fragment != null && fragment.getVideoPath() != null && new File(fragment.getVideoPath()).exists()) {
            fragment.setSpeed(recordSpeed);
            synchronized (fragments) {
                fragments.add(fragment);
            }
        }
    }

    /** Stops a running fragment (keeping it) and the camera preview. */
    public void onPause() {
        stopRecording();
        stopPreview();
    }

    public List<VideoFragment> getFragmentList() {
        synchronized (fragments) {
            return new ArrayList<>(fragments);
        }
    }

    public LinkedList<VideoFragment> getVideoFragments() {
        synchronized (fragments) {
            return new LinkedList<>(fragments);
        }
    }

    public int getFragmentCount() {
        synchronized (fragments) {
            return fragments.size();
        }
    }

    /** The recorded length of all fragments, in milliseconds. */
    public long getTotalLength() {
        synchronized (fragments) {
            long total = 0;
            for (VideoFragment fragment : fragments) {
                total += fragment.getDuration();
            }
            return total;
        }
    }

    /** Drops the last fragment and its file. */
    public void removeLast() {
        synchronized (fragments) {
            if (!fragments.isEmpty()) {
                deleteFile(fragments.removeLast().getVideoPath());
            }
        }
    }

    /** Drops every fragment, their files and the saved list. */
    public void cancelRecording() {
        synchronized (fragments) {
            for (VideoFragment fragment : fragments) {
                deleteFile(fragment.getVideoPath());
            }
            fragments.clear();
            if (!TextUtils.isEmpty(mediaOutPath)) {
                deleteFile(storageFile(mediaOutPath).getPath());
            }
        }
    }

    private static File storageFile(String videoPath) {
        return new File(videoPath + ".fragments");
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Keeps the fragment list beside the media output path, for restoreFragmentsFromStorage. */
    public void saveFragmentsToStorage() {
        if (TextUtils.isEmpty(mediaOutPath)) {
            return;
        }
        synchronized (fragments) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storageFile(mediaOutPath)))) {
                out.writeObject(new ArrayList<>(fragments));
            } catch (Exception e) {
                MDLog.printErrStackTrace(TAG, e);
            }
        }
    }

    /**
     * Takes back the fragments saved for the video path (those whose files are still there), when
     * this recorder has none of its own yet.
     */
    @SuppressWarnings("unchecked")
    public void restoreFragmentsFromStorage(String videoPath) throws Exception {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = storageFile(videoPath);
        if (!file.exists()) {
            return;
        }
        List<VideoFragment> saved;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            saved = (List<VideoFragment>) in.readObject();
        }
        synchronized (fragments) {
            if (!fragments.isEmpty()) {
                return;
            }
            for (VideoFragment fragment : saved) {
                if (fragment.getVideoPath() != null && new File(fragment.getVideoPath()).exists()) {
                    fragments.add(fragment);
                }
            }
        }
    }

    /**
     * Joins the fragments, one after another, into outPath (their video and audio tracks, the
     * first fragment's formats); the listener (or the one set with setOnRecordFinishedListener)
     * hears the progress per fragment and the end or the error.
     * REVIEW: the third parameter (the recorder passes "") is not known; it is not used.
     */
    public void finishRecording(List<VideoFragment> list, String outPath, String extra,
                                MRecorderActions.OnRecordFinishedListener listener, Context context) {
        MRecorderActions.OnRecordFinishedListener l = listener != null ? listener : recordFinishedListener;
        if (list == null || list.isEmpty() || TextUtils.isEmpty(outPath)) {
            if (l != null) {
                l.onFinishError("no fragment to finish");
            }
            return;
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            long offsetUs = 0;
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < list.size(); i++) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(list.get(i).getVideoPath());
                int[] outTracks = new int[extractor.getTrackCount()];
                for (int t = 0; t < extractor.getTrackCount(); t++) {
                    MediaFormat format = extractor.getTrackFormat(t);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    outTracks[t] = -1;
                    if (mime != null && mime.startsWith("video/")) {
                        if (videoTrack < 0 && i == 0) {
                            videoTrack = muxer.addTrack(format);
                        }
                        outTracks[t] = videoTrack;
                    } else if (mime != null && mime.startsWith("audio/")) {
                        if (audioTrack < 0 && i == 0) {
                            audioTrack = muxer.addTrack(format);
                        }
                        outTracks[t] = audioTrack;
                    }
                    if (outTracks[t] >= 0) {
                        extractor.selectTrack(t);
                    }
                }
                if (i == 0) {
                    muxer.start();
                }
                long lastUs = 0;
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    int track = outTracks[extractor.getSampleTrackIndex()];
                    if (track >= 0) {
                        info.offset = 0;
                        info.size = size;
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        muxer.writeSampleData(track, buffer, info);
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                    }
                    extractor.advance();
                }
                extractor.release();
                // the next fragment starts a frame (about 1/30 s) after this one's last sample
                offsetUs += lastUs + 33_000;
                if (l != null) {
                    l.onFinishingProgress((i + 1) * 100 / list.size());
                }
            }
            muxer.stop();
            muxer.release();
            muxer = null;
            if (l != null) {
                l.onRecordFinished();
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            if (l != null) {
                l.onFinishError(e.getMessage());
            }
        }
    }
}

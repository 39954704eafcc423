/*
 * Drives AR camera rendering and recording: the constructor wraps an ARCore session in an
 * ARCoreInputRender, prepare starts a render thread and blocks until that thread has prepared the
 * render, and the thread then loops, creating or releasing screen and codec EGL surfaces under
 * VideoClient.syncObj according to isPreviewing and isRecording, applying pending filter switches,
 * then drawing a frame. startPreview sizes the render to the window and starts audio recording;
 * release stops recording and preview. Filter changes and snapshots are requested through flags
 * that the render thread consumes on its next pass.
 */
package com.talvetra.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.google.ar.core.Session;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.AudioRecorderWrapper;
import com.talvetra.moment.render.ARCoreInputRender;
import com.talvetra.moment.render.BasicRender;
import com.mm.mmutil.task.ThreadUtils;

import java.lang.ref.WeakReference;

import project.android.imageprocessing.filter.BasicFilter;

public class ARVideoClient extends VideoClient {
    public Session mSession = null;
    /**
     * Held weakly so this client does not keep the context alive; getWidthAndHeight and
     * initInternalParamter read it through get().
     */
    public WeakReference<Context> mContext = null;
    /**
     * Release sets exitDataRecycle and then notifies all threads waiting on dataRecycleObj.
     */
    public Object dataRecycleObj = new Object();
    public boolean exitDataRecycle = false;
    /**
     * Written by the render thread and read by prepare on the caller's thread after it is woken,
     * hence volatile.
     */
    private volatile boolean renderPrepareFailed = false;

    public ARVideoClient(MRCoreParameters parameters, Session session, Context c) {
        // The render is built by initInternalParamter, which is skipped when parameters is null,
        // leaving mRender unset.
        super(null);
        mSession = session;
        mContext = new WeakReference<Context>(c);
        if (parameters != null) {
            initInternalParamter(parameters);
        }
    }

    /**
     * Width comes first, so a 1080 by 2340 display gives Size(1080, 2340).
     */
    private Size getWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.get().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        return new Size(widthPixels, heightPixels);
    }

    @Override
    public void initInternalParamter(MRCoreParameters parameters) {
        mrCoreParameters = parameters;
        mRender = new ARCoreInputRender(parameters, mSession, mContext.get());
        // Both flags start false, so the render loop creates no screen or codec surface until they
        // are set again.
        isPreviewing = false;
        isRecording = false;
    }

    @Override
    public boolean prepare(int pictureFormat, MRConfig config) {
        synchronized (VideoClient.syncObj) {
            // Only the first call starts a render thread; later calls skip the handshake and go
            // straight to sizing.
            if (mRenderThread == null) {
                mRenderThread = new RenderThread("RenderThread");
                isRenderThreadInit = false;
                renderPrepareFailed = false;
                mRenderThread.start();
                // Handshake with RenderThread.run, which sets isRenderThreadInit and notifies
                // under mInitSync; checking the flag inside the same lock avoids waiting when the
                // thread has already finished preparing.
                synchronized (mInitSync) {
                    try {
                        if (isRenderThreadInit) {
                            mInitSync.notifyAll();
                        } else {
                            mInitSync.wait();
                        }
                    } catch (InterruptedException e) {
                        Log4Cam.e(e.getMessage());
                    }
                }
            }
            // Set when mRender.prepare failed on the render thread; the size fields are then left
            // untouched.
            if (renderPrepareFailed) {
                return false;
            }
            Size size = CameraUtil.reScaleSize(new Size(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight),
                    new Size(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight), 0);
            mrCoreParameters.videoWidth = size.getWidth();
            // A twelfth of the fitted width by integer division, e.g. 720 gives 60.
            FOCUS_THRESHOLD = mrCoreParameters.videoWidth / 12;
            mrCoreParameters.videoHeight = size.getHeight();

            mrCoreParameters.encodeWidth = config.getEncodeSize().getWidth();
            mrCoreParameters.encodeHeight = config.getEncodeSize().getHeight();
            mrCoreParameters.videoRotation = config.getVideoRotation();
            // bound is passed to mMediaEncoder.setParams before each codec frame when
            // encoderGopMode is 1.
            bound.putInt("request-sync", 1);
            return true;
        }
    }

    /**
     * Runs on the render thread between drawFrame and swapBuffer, so the captured bitmap is the
     * frame just drawn. renderNeedPause stops screen drawing while the bitmap is saved on a
     * background task; on failure it is cleared and takePhotoListener receives -1 with the
     * exception. needSnapPicture is cleared either way, so one request gives one attempt.
     */
    private void snapPicture() {
        if (needSnapPicture) {
            Bitmap snapPicture = null;
            renderNeedPause = true;
            try {
                snapPicture = ((ARCoreInputRender) mRender).snapPicture(mrCoreParameters.videoRotation);
                final Bitmap fbitmap = snapPicture;
                ThreadUtils.execute(2, new Runnable() {
                    @Override
                    public void run() {
                        saveSnapPicture(fbitmap, snapPicturePath);
                    }
                });
            } catch (Exception e) {
                renderNeedPause = false;
                if (takePhotoListener != null)
                    takePhotoListener.onTakePhotoComplete(-1, e);
            }
            needSnapPicture = false;
        }
    }

    @Override
    public void release() {
        // Recording is stopped before preview, and only when a render exists; exitDataRecycle is
        // set before notifyAll so woken waiters see it.
        synchronized (VideoClient.syncObj) {
            if (mRender != null) {
                stopRecording();
                stopPreview();
            }
            exitDataRecycle = true;
            synchronized (dataRecycleObj) {
                dataRecycleObj.notifyAll();
            }
        }
    }

    private class RenderThread extends ScreenRenderThread {

        public RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Failure still sets isRenderThreadInit and notifies, so prepare wakes and returns
            // false instead of waiting forever; the thread then ends without entering the loop.
            if (!mRender.prepare(null, null)) {
                Log4Cam.e("Render prepare failed!");
                renderPrepareFailed = true;
                synchronized (mInitSync) {
                    isRenderThreadInit = true;
                    mInitSync.notifyAll();
                }
                return;
            }
            synchronized (mInitSync) {
                isRenderThreadInit = true;
                mInitSync.notifyAll();
            }
            // Each pass first reconciles surfaces with the flags under syncObj, then draws under
            // mRenderSyncObject; mThNeedExit is checked only after drawing, so one more frame is
            // attempted before the thread stops.
            while (true) {
                synchronized (VideoClient.syncObj) {
                    if (isPreviewing) {
                        try {
                            initScreenRender();
                        } catch (Exception e) {
                            // If screen setup throws, the dummy and screen surfaces are released
                            // and nulled so drawing skips the screen; the inner catch still nulls
                            // both if releasing fails.
                            try {
                                if (mDummyScreen != null) {
                                    mDummyScreen.releaseEgl();
                                    mDummyScreen = null;
                                }
                                if (mEGLScreen != null) {
                                    mEGLScreen.releaseEgl();
                                    mEGLScreen = null;
                                }
                            } catch (Exception e1) {
                                mEGLScreen = null;
                                mDummyScreen = null;
                            }
                        }
                    }
                    if (isRecording) {
                        initCodecRender();
                    } else {
                        // When recording stops, the codec surface is released once and threads
                        // waiting on syncObj are woken to learn it is gone.
                        if (mCodecScreen != null) {
                            mCodecScreen.releaseEgl();
                            mCodecScreen = null;
                            VideoClient.syncObj.notifyAll();
                        }
                    }
                    // Applies the filter recorded by switchFilterTo on this thread, where the
                    // render is drawn.
                    if (isSelecttingFilter) {
                        switchFilters();
                    }
                }
                synchronized (mRenderSyncObject) {
                    try {
                        rendingImage();
                    } catch (Exception e) {
                        // Drawing errors are reported with code -305 and the loop carries on.
                        if (mOnErrorListener != null)
                            mOnErrorListener.onError(null, -305, 0);
                    }
                }
                if (mThNeedExit) {
                    break;
                }
            }
            // Render resources and all EGL surfaces are released only after the loop exits.
            mRender.release();
            releaseEgl();
        }
    }

    /**
     * Releases the screen, codec and dummy surfaces in that order; any exception ends the sequence
     * and is ignored.
     */
    private void releaseEgl() {
        try {
            if (mEGLScreen != null) {
                mEGLScreen.releaseEgl();
                mEGLScreen = null;
            }
            if (mCodecScreen != null) {
                mCodecScreen.releaseEgl();
                mCodecScreen = null;
            }
            if (mDummyScreen != null) {
                mDummyScreen.releaseEgl();
                mDummyScreen = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void rendingImage() {
        // The frame is dropped while checkSwitchCameraLostFrame returns true.
        if (checkSwitchCameraLostFrame()) {
            return;
        }
        try {
            // The screen is drawn only while a screen surface exists and no snapshot save has
            // paused it; the timestamp is wall-clock milliseconds.
            if (mEGLScreen != null) {
                if (!renderNeedPause) {
                    mEGLScreen.makeCurrent();
                    ((BasicRender) mRender).setTimeStamp(System.currentTimeMillis());
                    ((BasicRender) mRender).drawFrame(0);
                    snapPicture();
                    mEGLScreen.swapBuffer();
                }
            }
            // The codec surface is drawn regardless of renderNeedPause, so encoding continues
            // during a snapshot save.
            if (mCodecScreen != null) {
                if (mrCoreParameters.encoderGopMode == 1) {
                    mMediaEncoder.setParams(bound);
                }
                mCodecScreen.makeCurrent();
                ((BasicRender) mRender).drawCodecFrame();
                mCodecScreen.swapBuffer();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Size updateVisualSize() {
        synchronized (VideoClient.syncObj) {
            // Preview and visual sizes are both set to the window size, e.g. a 1080 by 2340 window
            // sets all four fields, and videoWidth and videoHeight then take the rescaled result.
            Size windowSize = getWidthAndHeight();
            final int visualwidth = windowSize.getWidth();
            final int visualheight = windowSize.getHeight();
            mrCoreParameters.previewVideoWidth = visualwidth;
            mrCoreParameters.previewVideoHeight = visualheight;
            mrCoreParameters.visualWidth = visualwidth;
            mrCoreParameters.visualHeight = visualheight;
            final Size size = CameraUtil.rescalAspectRatio(new Size(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight), 0,
                    new Size(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight));
            mrCoreParameters.videoWidth = size.getWidth();
            mrCoreParameters.videoHeight = size.getHeight();
            // The listener reports the rescaled size to visualSizeChangeListener only once the
            // render signals that its surface changed.
            mRender.setOnSurfaceChangedListener(new BasicRender.SurfaceChangedListener() {
                @Override
                public void onSurfaceChanged() {
                    if (visualSizeChangeListener != null) {
                        visualSizeChangeListener.onVisualSizeChanged(size.getWidth(), size.getHeight());
                    }
                }
            });
            mRender.updateRenderSize(size, false, 0);
            return size;
        }
    }

    @Override
    public void startPreview(Object screenTexture) {
        synchronized (VideoClient.syncObj) {
            // A repeated call while previewing does nothing, so the processing thread and audio
            // recorder are created once per preview.
            if (isPreviewing) {
                return;
            }
            mScreenTexture = screenTexture;
            // Computed from the preview size before updateVisualSize replaces it with the window
            // size, e.g. 1280 by 720 gives 921600.
            planerSize = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight;
            updateVisualSize();

            mPreviewDataProcessThread = new HandlerThread("previewDataProcess");
            mPreviewDataProcessThread.start();
            mPreviewProcessHandler = new Handler(mPreviewDataProcessThread.getLooper());

            int audioRecordSampleRate = mrCoreParameters.audioRecoderSampleRate;
            int audioFormat = 16;
            int audioRecordChannelNum = mrCoreParameters.audioRecoderChannelConfig;
            int audioBitrate = mrCoreParameters.audioBitrate;
            int audioRecorderSlice = mrCoreParameters.audioBufferSize;

            mAudioMediaRecord = new AudioRecorderWrapper();

            // Opened with the configured sample rate, channel setting and buffer size, then
            // started right away, so audio capture begins with the preview.
            mAudioMediaRecord.openRecorderDevice(audioRecordSampleRate, audioFormat, audioRecordChannelNum, audioRecorderSlice);
            //再开始录音
            mAudioMediaRecord.startRecording();

            // Set last; the render loop reads it under the same lock, so it never sees a
            // half-started preview.
            isPreviewing = true;
        }
    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }


    @Override
    public void selectFilter(BasicFilter selectFilter) {
        synchronized (VideoClient.syncObj) {
            switchFilterTo(selectFilter);
        }
    }

    @Override
    public void selectDetectFilter(BasicFilter selectFilter) {
        // Behaves like selectFilter: switchFilterTo takes syncObj itself, so the outer lock in
        // selectFilter is only a reentrant second hold.
        switchFilterTo(selectFilter);
    }

    /**
     * Only records the request; the render thread applies it through switchFilters on its next
     * pass, and a newer request before then replaces this one.
     */
    private void switchFilterTo(BasicFilter filter) {
        synchronized (VideoClient.syncObj) {
            mSwitchFilter = filter;
            isSelecttingFilter = true;
        }
    }

    /**
     * The flag is cleared even when the render or filter is null, so such a request is dropped
     * rather than retried.
     */
    private void switchFilters() {
        synchronized (VideoClient.syncObj) {
            if (mRender != null && mSwitchFilter != null) {
                ((BasicRender) mRender).selectFilter(mSwitchFilter);
            }
            isSelecttingFilter = false;
        }
    }
}

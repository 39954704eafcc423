/*
 * Splits its work between caller threads and one render thread per preview. startPreview spawns
 * that thread and posts initRender, which builds the EGL surface, external texture and pipeline
 * there and only then starts the camera; drawFrame later draws every frame on the same thread.
 * Calls that touch GL objects (filter changes, recording start and stop, teardown) go through
 * runOnRenderThread, which posts to that thread or runs at once when none exists. syncObj guards
 * the preview flag, the render handler and camera starts, so a stop that races an unfinished start
 * still tears down in order. The usual sequence is prepare, startPreview, any recordings,
 * stopPreview, then release; switchCamera and resetCamera keep the texture and only resize the
 * pipeline.
 */
package com.talvetra.moment;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.core.glcore.camera.ICamera;
import com.core.glcore.camera.MCamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.google.ar.core.Session;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.MediaRecorderWrapper;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;
import com.talvetra.moment.recorder.OesTextureInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.ScreenEndpoint;

/**
 * The camera client MomoRecorder builds: opens the camera through MCamera and runs its frames,
 * upright and mirrored for the front camera, through the selected filter onto the preview surface
 * with EGL (the camera's SurfaceTexture as an external texture, the first stage of the pipeline).
 * Zoom, exposure, flash, focus and still photos go to the camera. A recording draws the same
 * output a second time into a MediaRecorderWrapper's surface (with the microphone's sound) until
 * it stops, giving one VideoFragment. Face, beauty and the other
 * detector settings keep the base class's defaults: no detector runs in this client, and neither
 * does an AR session (isAR and the session are not drawn).
 */
public class CameraPreviewManager extends CameraPreviewInterface {

    private static final String TAG = "CameraPreviewManager";
    /**
     * Every error reaches the listener as -CAMERA_INIT_ERR, that is -303, and the extra argument
     * carries the camera's own error code or 0.
     */
    private static final int CAMERA_INIT_ERR = 303;

    /**
     * Written as well as read: prepare and updateVisualSize store the fitted video size and the
     * camera rotation into this object, so the caller's copy carries them too.
     */
    private final MRCoreParameters mrCoreParameters;
    private final EGLContext sharedContext;
    private final MCamera mCamera;
    /**
     * Guards isPreviewing, renderThread, renderHandler and the camera starts, which caller threads
     * and the render thread both reach.
     */
    private final Object syncObj = new Object();

    /**
     * Set only by the camera-set callback and cleared before every prepare, switch or reset; while
     * it is null, zoom, exposure and photos do nothing and restartPreview reports a failed open.
     */
    private Camera camera;
    private boolean isPreviewing;
    /**
     * The last size handed to the visual-size listener, so the listener hears only of changes.
     */
    private Size notifiedSize;

    private HandlerThread renderThread;
    private Handler renderHandler;
    /**
     * This field and the ones below it up to firstFrameRendered are built in initRender on the
     * render thread and released there by stopPreview's posted task; GL calls on them need that
     * thread's context to be current.
     */
    private EGL14Wrapper screen;
    private SurfaceTexture cameraTexture;
    private int textureId;
    private OesTextureInput cameraInput;
    private ScreenEndpoint screenEndpoint;
    private BasicFilter selectedFilter;
    private boolean firstFrameRendered;

    /**
     * Both counts cover the current one-second window that starts at statStart, and countFps
     * resets them.
     */
    private int cameraFrames;
    private int renderFrames;
    private long statStart;
    private int cameraFPS;
    private int renderFPS;

    private ICamera.onCameraSetListener cameraSetListener;
    private MRecorderActions.OnErrorListener errorListener;
    private MRecorderActions.OnFirstFrameRenderedListener firstFrameRenderedListener;
    private MRecorderActions.OnTakePhotoListener takePhotoListener;
    private VisualSizeChangeListener visualSizeChangeListener;
    private MultiRecorder.cameraPreviewInfo previewInfoListener;

    /** The codec canvas: MediaRecorderWrapper always encodes 720x1280. */
    private static final int RECORD_WIDTH = 720;
    private static final int RECORD_HEIGHT = 1280;
    private String mediaOutputPath;
    private MediaRecorderWrapper recorder;
    /**
     * Non-null only while a recording runs; drawFrame draws every frame into it a second time.
     */
    private EGL14Wrapper codecEgl;
    private ScreenEndpoint codecEndpoint;
    /**
     * The output path captured at the start of a recording, so a later setMediaOutputPath does not
     * change which file endRecording names or deletes.
     */
    private String recordingPath;
    private long recordStart;
    private MRecorderActions.OnRecordStartListener recordStartedListener;
    private MRecorderActions.OnRecordStoppedListener recordStoppedListener;

    /**
     * Registers three callbacks on the camera wrapper: the opened camera is kept and passed on,
     * camera errors go to the error listener, and each preview data buffer counts one camera frame
     * for countFps.
     */
    public CameraPreviewManager(MRCoreParameters parameters, boolean isAR, Session session, EGLContext sharedContext) {
        this.mrCoreParameters = parameters;
        this.sharedContext = sharedContext;
        this.mCamera = new MCamera(parameters);
        mCamera.setOnCameraSetListener(new ICamera.onCameraSetListener() {
            @Override
            public void onCameraSet(Camera opened) {
                // restartPreview treats a null in this field as a failed open, so this assignment
                // is what makes a switch or reset succeed.
                camera = opened;
                if (cameraSetListener != null) {
                    cameraSetListener.onCameraSet(opened);
                }
            }
        });
        mCamera.setOnCameraErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera cam) {
                reportError(error);
            }
        });
        mCamera.setCameraDataCallback(new ICamera.ICameraDataCallback() {
            @Override
            public void onData(byte[] data) {
                // Only counted; the bytes themselves are not used.
                cameraFrames++;
            }
        });
    }

    @Override
    public boolean prepare(int cameraId, MRConfig config) {
        synchronized (syncObj) {
            // Cleared so that an earlier camera is not used after a new prepare; the camera-set
            // callback fills it again.
            camera = null;
            if (!mCamera.prepare(cameraId, config)) {
                Log4Cam.e(TAG, "Camera prepare Failed!");
                return false;
            }
            // Fits the preview size into the visual size for the camera's rotation; sizePipeline
            // later uses the result as the screen canvas.
            Size reScaleSize = CameraUtil.reScaleSize(
                    new Size(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight),
                    new Size(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight),
                    mCamera.getCameraRotation());
            mrCoreParameters.videoWidth = reScaleSize.getWidth();
            mrCoreParameters.videoHeight = reScaleSize.getHeight();
            mrCoreParameters.cameraDataRotation = mCamera.getCameraRotation();
            return true;
        }
    }

    /**
     * The upright camera frame fitted into the visual size; the listener hears of each new size.
     */
    @Override
    public Size updateVisualSize() {
        // Overwrites the video size that prepare stored, this time using
        // CameraUtil.rescalAspectRatio with the rotation.
        Size size = CameraUtil.rescalAspectRatio(new Size(mrCoreParameters.previewVideoWidth,
                mrCoreParameters.previewVideoHeight), mCamera.getCameraRotation(), new Size(
                mrCoreParameters.visualWidth, mrCoreParameters.visualHeight), false);
        mrCoreParameters.videoWidth = size.getWidth();
        mrCoreParameters.videoHeight = size.getHeight();
        // True on the first call or when either side differs. For example, 720x1280 followed by
        // 720x1280 again stays silent, while a later 720x960 is reported.
        boolean changed = notifiedSize == null || notifiedSize.getWidth() != size.getWidth()
                || notifiedSize.getHeight() != size.getHeight();
        notifiedSize = size;
        if (changed && visualSizeChangeListener != null) {
            visualSizeChangeListener.onVisualSizeChanged(size.getWidth(), size.getHeight());
        }
        return size;
    }

    /**
     * Starts drawing on the given surface (a Surface or SurfaceTexture) and the camera's preview
     * into the render thread's texture.
     */
    @Override
    public void startPreview(final Object surface) {
        synchronized (syncObj) {
            // A second start while the preview runs, or a start with no surface, is ignored.
            if (isPreviewing || surface == null) {
                return;
            }
            // Set before the thread exists, so a stopPreview that comes right after still posts
            // its teardown, and the teardown queues behind initRender on the same looper.
            isPreviewing = true;
            firstFrameRendered = false;
            statStart = SystemClock.uptimeMillis();
            cameraFrames = 0;
            renderFrames = 0;
            // Run before initRender so that sizePipeline reads the current video size.
            updateVisualSize();
            renderThread = new HandlerThread("CameraPreviewRender");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
            // Posted so the EGL context is created, and stays current, on the render thread.
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    initRender(surface);
                }
            });
        }
    }

    /**
     * Runs on the render thread: it makes the screen EGL current with sharedContext shared, builds
     * the external texture and the pipeline, and hands the texture to the camera last.
     */
    private void initRender(Object surface) {
        screen = new EGL14Wrapper();
        // On failure, screen stays null so drawFrame, the filter and recording calls, and teardown
        // skip GL work; the camera is never started.
        if (!screen.createScreenEgl(sharedContext, surface)) {
            screen.releaseEgl();
            screen = null;
            reportError(0);
            return;
        }
        // The texture id must exist before the pipeline input and the SurfaceTexture that both
        // wrap it.
        textureId = EGL14Wrapper.createOneExternalTexture();
        cameraInput = new OesTextureInput(textureId);
        screenEndpoint = new ScreenEndpoint(null);
        sizePipeline();
        linkPipeline();
        cameraTexture = new SurfaceTexture(textureId);
        // The listener's handler uses this thread's looper, so every drawFrame runs on the render
        // thread where the screen context is current.
        cameraTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                drawFrame();
            }
        }, new Handler(Looper.myLooper()));
        synchronized (syncObj) {
            // isPreviewing is checked again because a stopPreview may have run while initRender
            // was queued; in that case the camera is not started.
            if (isPreviewing && !mCamera.startPreview(cameraTexture)) {
                reportError(0);
            }
        }
    }

    private void drawFrame() {
        // Frames that arrive after teardown, or after a failed EGL setup, are dropped.
        if (cameraTexture == null || screen == null) {
            return;
        }
        // Latches the newest camera image into the external texture; this call needs the render
        // thread's context.
        cameraTexture.updateTexImage();
        cameraTexture.getTransformMatrix(cameraInput.texMatrix);
        // The new transform matrix only takes effect once the input is marked dirty.
        cameraInput.markAsDirty();
        cameraInput.onDrawFrame();
        screen.swapBuffer();
        // While recording, the texture the screen endpoint just drew is drawn again onto the codec
        // surface. The codec context shares the screen's context, so the texture is visible there;
        // the screen is made current again for the next frame.
        if (codecEgl != null) {
            codecEgl.makeCurrent();
            codecEndpoint.texture_in = screenEndpoint.texture_in;
            codecEndpoint.onDrawFrame();
            codecEgl.swapBuffer();
            screen.makeCurrent();
        }

        renderFrames++;
        // Fires once per startPreview, because startPreview resets the flag.
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (firstFrameRenderedListener != null) {
                firstFrameRenderedListener.onFirstFrameRendered();
            }
        }
        countFps();
    }

    /** Frame rates over the last second, and the preview statistics for the listener. */
    private void countFps() {
        long now = SystemClock.uptimeMillis();
        // Rates are computed only after a full second has passed.
        if (now - statStart < 1000) {
            return;
        }
        // For example, 45 camera frames over 1500 ms give 45*1000/1500 = 30; the 1000L keeps the
        // product in long arithmetic.
        cameraFPS = (int) (cameraFrames * 1000L / (now - statStart));
        renderFPS = (int) (renderFrames * 1000L / (now - statStart));
        cameraFrames = 0;
        renderFrames = 0;
        statStart = now;
        if (previewInfoListener != null) {
            MultiRecorder.PreviewInfo info = new MultiRecorder.PreviewInfo();
            info.cameraFps = cameraFPS;
            info.renderFPS = renderFPS;
            // inWidth and inHeight are the fitted video size, while realWidth and realHeight are
            // the camera's preview size.
            info.inWidth = mrCoreParameters.videoWidth;
            info.inHeight = mrCoreParameters.videoHeight;
            info.realWidth = mrCoreParameters.previewVideoWidth;
            info.realHeight = mrCoreParameters.previewVideoHeight;
            info.rotation = mCamera.getCameraRotation();
            previewInfoListener.onCameraInfo(info);
        }
    }

    /**
     * The camera frame stands upright (the front camera mirrored) at the preview's size; the
     * screen shows it fitted into the visual size.
     */
    private void sizePipeline() {
        int rotation = mCamera.getCameraRotation();
        boolean front = mCamera.isFront();
        // Sides are swapped for 90 or 270 degrees, so a 1280x720 preview at rotation 90 becomes
        // 720x1280.
        int width = rotation % 180 == 0 ? mrCoreParameters.previewVideoWidth : mrCoreParameters.previewVideoHeight;
        int height = rotation % 180 == 0 ? mrCoreParameters.previewVideoHeight : mrCoreParameters.previewVideoWidth;
        // Reset before turning, so repeated calls after a camera switch do not add turns on top of
        // earlier ones.
        cameraInput.curRotation = 0;
        // Counts quarter turns: a back camera at 90 gives 1, and a front camera at 270 gives
        // (360-270)/90 = 1.
        cameraInput.rotateClockwise90Degrees((front ? 360 - rotation : rotation) / 90);
        cameraInput.mirror = front;
        cameraInput.setRenderSize(width, height);
        screenEndpoint.setOutputSize(width, height);
        // The output keeps the upright frame size, and the canvas is the fitted video size stored
        // in mrCoreParameters.
        screenEndpoint.setCanvasSize(mrCoreParameters.videoWidth, mrCoreParameters.videoHeight);
    }

    /** Camera, then the selected filter when there is one, then the screen. */
    private void linkPipeline() {
        // Drops the earlier links so that relinking never leaves a second path to the screen.
        cameraInput.clearTarget();
        if (selectedFilter != null) {
            // Removed first so that relinking the same filter does not attach the screen to it
            // twice.
            selectedFilter.removeTarget(screenEndpoint);
            cameraInput.addTarget(selectedFilter);
            selectedFilter.addTarget(screenEndpoint);
        } else {
            cameraInput.addTarget(screenEndpoint);
        }
    }

    /**
     * The filter (the recorder's whole effect group) runs between the camera and the screen from
     * the next frame; the one it replaces leaves the pipeline.
     */
    @Override
    public void selectDetectFilter(final BasicFilter filter) {
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                // The old filter is detached from the screen here, and linkPipeline's clearTarget
                // detaches it from the camera.
                if (selectedFilter != null) {
                    selectedFilter.removeTarget(screenEndpoint);
                }
                selectedFilter = filter;
                // Before initRender has run, the filter is only remembered; initRender links it
                // once the pipeline exists.
                if (cameraInput != null) {
                    linkPipeline();
                }
            }
        });
    }

    /** The filter is destroyed on the render thread, where its GL objects live. */
    @Override
    public void addFilterToDestroy(final BasicFilter filter) {
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                // The filter is destroyed only while a screen EGL exists, since that needs a
                // current GL context; otherwise the call does nothing.
                if (filter != null && screen != null) {
                    filter.destroy();
                }
            }
        });
    }

    /** Runs the task on the render thread, or at once while there is none (before a preview). */
    private void runOnRenderThread(Runnable task) {
        Handler handler;
        // The handler is read under the lock because stopPreview nulls it from another thread.
        synchronized (syncObj) {
            handler = renderHandler;
        }
        if (handler != null) {
            handler.post(task);
        } else {
            // Without a render thread the task runs synchronously on the caller's thread, so
            // stopRecording's task.get returns at once.
            task.run();
        }
    }

    @Override
    public void setMediaOutputPath(String outputPath) {
        mediaOutputPath = outputPath;
    }

    @Override
    public String getMediaOutPath() {
        return mediaOutputPath;
    }

    @Override
    public void setOnRecordingStartedListener(MRecorderActions.OnRecordStartListener listener) {
        recordStartedListener = listener;
    }

    @Override
    public void setOnRecordingStopedListener(MRecorderActions.OnRecordStoppedListener listener) {
        recordStoppedListener = listener;
    }

    /**
     * Starts recording the drawn frames into the media output path; the listener (and the one set
     * for started recordings) hears whether it started: not without a running preview.
     */
    @Override
    public void startRecording(final MRecorderActions.OnRecordStartListener listener) {
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                // Evaluation stops early: beginRecording is tried only with a running screen, no
                // recording in progress and an output path set.
                boolean started = screen != null && recorder == null && mediaOutputPath != null && beginRecording();
                if (listener != null) {
                    listener.onRecordStarted(started);
                }
                // A listener passed in that is also the stored listener hears the result once, not
                // twice.
                if (recordStartedListener != null && recordStartedListener != listener) {
                    recordStartedListener.onRecordStarted(started);
                }
            }
        });
    }

    /**
     * Runs on the render thread with the screen context current, and leaves the screen current on
     * every path. The fields are set only after every step has succeeded.
     */
    private boolean beginRecording() {
        MediaRecorderWrapper wrapper = new MediaRecorderWrapper();
        try {
            wrapper.setOutputFilePath(mediaOutputPath);
            wrapper.prepareRecord(mrCoreParameters);
            EGL14Wrapper egl = new EGL14Wrapper();
            // The codec EGL shares the screen's context, so drawFrame can draw the screen
            // endpoint's texture into it.
            if (!egl.createMediaCodecEgl(screen.mEGLContext, wrapper.codecSurface())) {
                egl.releaseEgl();
                wrapper.stopRecord();
                screen.makeCurrent();
                return false;
            }
            ScreenEndpoint endpoint = new ScreenEndpoint(null);
            // Same output size as the screen endpoint, drawn onto the fixed 720x1280 codec canvas.
            endpoint.setOutputSize(screenEndpoint.getWidth(), screenEndpoint.getHeight());
            endpoint.setCanvasSize(RECORD_WIDTH, RECORD_HEIGHT);
            screen.makeCurrent();
            if (!wrapper.startRecord()) {
                egl.releaseEgl();
                wrapper.stopRecord();
                screen.makeCurrent();
                return false;
            }
            // From here codecEgl is non-null, and the next drawFrame also feeds the recorder.
            recorder = wrapper;
            codecEgl = egl;
            codecEndpoint = endpoint;
            recordingPath = mediaOutputPath;
            recordStart = SystemClock.uptimeMillis();
            return true;
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, "start recording failed: " + e);
            try {
                wrapper.stopRecord();
            } catch (RuntimeException ignored) {
                // MediaRecorder.stop throws when no frame reached the file
            }
            if (screen != null) {
                screen.makeCurrent();
            }
            return false;
        }
    }

    /**
     * Stops the recording and waits for its file; the fragment names it with the recorded time,
     * null when nothing was recording or the file could not be finished.
     */
    @Override
    public VideoFragment stopRecording(final MRecorderActions.OnRecordStoppedListener listener) {
        // A FutureTask lets the caller block until the render thread has ended the recording and
        // built the fragment.
        FutureTask<VideoFragment> task = new FutureTask<>(new java.util.concurrent.Callable<VideoFragment>() {
            @Override
            public VideoFragment call() {
                VideoFragment fragment = endRecording();
                if (listener != null) {
                    listener.onRecordStopped();
                }
                if (recordStoppedListener != null && recordStoppedListener != listener) {
                    recordStoppedListener.onRecordStopped();
                }
                return fragment;
            }
        });
        runOnRenderThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            Log4Cam.e(TAG, "stop recording failed: " + e);
            return null;
        }
    }

    private VideoFragment endRecording() {
        if (recorder == null) {
            return null;
        }
        // Milliseconds of uptime since beginRecording; for example, a start at 10000 and a stop at
        // 13500 give 3500.
        long duration = SystemClock.uptimeMillis() - recordStart;
        boolean written = true;
        try {
            recorder.stopRecord();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no frame reached the file
            Log4Cam.e(TAG, "stop recording failed: " + e);
            written = false;
        }
        // Cleared even when the stop failed, so a new recording can start.
        recorder = null;
        if (codecEgl != null) {
            // The codec context is made current to free the endpoint's GL objects, then released,
            // and the screen context is restored.
            codecEgl.makeCurrent();
            codecEndpoint.destroy();
            codecEgl.releaseEgl();
            codecEgl = null;
            codecEndpoint = null;
            if (screen != null) {
                screen.makeCurrent();
            }
        }
        // A file that could not be finished is deleted rather than returned.
        if (!written) {
            new File(recordingPath).delete();
            return null;
        }
        VideoFragment fragment = new VideoFragment();
        fragment.setVideoPath(recordingPath);
        // The fragment's name is the file name alone, so /x/a.mp4 gives a.mp4.
        fragment.setFragmentName(new File(recordingPath).getName());
        fragment.setDuration(duration);
        return fragment;
    }

    /**
     * Closes the camera and the render thread's EGL surface and texture; a recording stops first.
     */
    @Override
    public void stopPreview() {
        // A running recording is stopped first, and that call blocks while the render thread still
        // exists to run endRecording.
        if (recorder != null) {
            stopRecording(null);
        }
        final HandlerThread thread;
        synchronized (syncObj) {
            if (!isPreviewing) {
                return;
            }
            isPreviewing = false;
            // The camera stops before its texture is released by the posted task.
            mCamera.stopPreview();
            camera = null;
            thread = renderThread;
            renderThread = null;
            // The teardown queues behind any pending render tasks. It frees the SurfaceTexture,
            // then the GL objects and EGL while the screen is current, then quits the looper.
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraTexture != null) {
                        cameraTexture.release();
                        cameraTexture = null;
                    }
                    if (screen != null) {
                        cameraInput.destroy();
                        screenEndpoint.destroy();
                        cameraInput = null;
                        screenEndpoint = null;
                        EGL14Wrapper.releaseTexture(textureId);
                        screen.releaseEgl();
                        screen = null;
                    }
                    thread.quitSafely();
                }
            });
            // Later runOnRenderThread calls run their tasks at once on the caller's thread.
            renderHandler = null;
        }
        // Waits for the teardown to finish; this is skipped on the render thread itself, where
        // joining would never return.
        if (Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Closes the camera also when no preview ran. */
    @Override
    public void release() {
        // stopPreview returns early when no preview ran, so the camera is stopped again here.
        stopPreview();
        mCamera.stopPreview();
        camera = null;
    }

    /**
     * Opens the other camera and restarts its preview on the same texture.
     */
    @Override
    public boolean switchCamera(int cameraId, MRConfig config) {
        synchronized (syncObj) {
            // Cleared so restartPreview can tell whether the new camera opened.
            camera = null;
            mCamera.switchCamera(cameraId, config);
            return restartPreview();
        }
    }

    @Override
    public boolean resetCamera(int cameraID, MRConfig config) {
        synchronized (syncObj) {
            camera = null;
            mCamera.resetCamera(cameraID, config);
            return restartPreview();
        }
    }

    private boolean restartPreview() {
        if (camera == null) {
            reportError(0);
            return false;
        }
        // The rotation is updated before resizing, since the new camera may face the other way.
        mrCoreParameters.cameraDataRotation = mCamera.getCameraRotation();
        updateVisualSize();
        // sizePipeline touches render-thread objects, so it is posted there; before initRender
        // there is nothing to resize yet.
        if (renderHandler != null) {
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraInput != null) {
                        sizePipeline();
                    }
                }
            });
        }
        // The camera restarts on the existing texture only while a preview runs and its texture
        // exists; otherwise initRender starts it later.
        if (isPreviewing && cameraTexture != null && !mCamera.startPreview(cameraTexture)) {
            reportError(0);
            return false;
        }
        return true;
    }

    private void reportError(int extra) {
        if (errorListener != null) {
            errorListener.onError(null, -CAMERA_INIT_ERR, extra);
        }
    }

    @Override
    public void setZoomLevel(int zoomRatio) {
        // A local copy, since another thread can null the field between the check and the use.
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        try {
            Camera.Parameters parameters = cam.getParameters();
            if (parameters.isZoomSupported()) {
                // Clamped into 0..max: with a maximum of 60, a request of 80 gives 60 and a
                // request of -5 gives 0.
                parameters.setZoom(Math.max(0, Math.min(zoomRatio, parameters.getMaxZoom())));
                cam.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, e.getMessage());
        }
    }

    @Override
    public int getMaxZoomLevel() {
        Camera.Parameters parameters = parameters();
        // Returns 0 when no camera is open or zoom is unsupported.
        return parameters != null && parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    @Override
    public int getCurrentZoomLevel() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.isZoomSupported() ? parameters.getZoom() : 0;
    }

    @Override
    public boolean isSupportZoom() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.isZoomSupported();
    }

    @Override
    public void setExposureCompensation(int exposureValue) {
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        try {
            Camera.Parameters parameters = cam.getParameters();
            // Clamped into the camera's range: with -4..4, a request of 10 gives 4.
            parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(),
                    Math.min(exposureValue, parameters.getMaxExposureCompensation())));
            cam.setParameters(parameters);
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, e.getMessage());
        }
    }

    @Override
    public int getMaxExposureCompensation() {
        Camera.Parameters parameters = parameters();
        return parameters != null ? parameters.getMaxExposureCompensation() : 0;
    }

    @Override
    public int getMinExposureCompensation() {
        Camera.Parameters parameters = parameters();
        return parameters != null ? parameters.getMinExposureCompensation() : 0;
    }

    @Override
    public boolean isSupportExposureAdjust() {
        Camera.Parameters parameters = parameters();
        // Android reports both limits as 0 when exposure compensation is unsupported, so equal
        // limits mean it cannot be adjusted.
        return parameters != null
                && parameters.getMaxExposureCompensation() != parameters.getMinExposureCompensation();
    }

    /**
     * Returns null when no camera is open or the query throws, and every getter above treats that
     * null as unsupported.
     */
    private Camera.Parameters parameters() {
        Camera cam = camera;
        if (cam == null) {
            return null;
        }
        try {
            return cam.getParameters();
        } catch (RuntimeException e) {
            Log4Cam.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isFrontCamera() {
        return mCamera.isFront();
    }

    /** "on" keeps the light lit (torch), as for video. */
    @Override
    public boolean isSupportFlashOnMode() {
        return mCamera.isSupportFlashTorchMode();
    }

    @Override
    public boolean isSupportFlashAutoMode() {
        return mCamera.isSupportFlashAutoMode();
    }

    @Override
    public void setFlashMode(String mode) {
        // Only "on" is mapped, to torch; other modes such as "auto" or "off" pass through
        // unchanged.
        mCamera.setFlashMode("on".equals(mode) ? Camera.Parameters.FLASH_MODE_TORCH : mode);
    }

    /**
     * The view point turned into the camera's -1000..1000 area coordinates (the front camera is
     * mirrored), a square of a tenth of the range around it.
     */
    @Override
    public void focusOnTouch(double x, double y, int previewWidth, int previewHeight) {
        // A zero or negative size would divide by zero in the scaling below.
        if (previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        // Builds the mapping from camera coordinates to the view: it mirrors for the front camera,
        // rotates by the camera rotation, scales 2000 units to the preview size and moves the
        // origin to the view's center.
        Matrix matrix = new Matrix();
        matrix.setScale(mCamera.isFront() ? -1f : 1f, 1f);
        matrix.postRotate(mCamera.getCameraRotation());
        matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
        matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
        Matrix toCamera = new Matrix();
        // Its inverse maps view points back into the camera's -1000..1000 space.
        matrix.invert(toCamera);
        RectF area = new RectF((float) x - previewWidth / 20f, (float) y - previewHeight / 20f,
                (float) x + previewWidth / 20f, (float) y + previewHeight / 20f);
        // Maps the touch square into camera space. For example, a back camera at 90 degrees with a
        // 1080x1920 preview, touched at its center (540,960), gives -100..100 on both axes.
        toCamera.mapRect(area);
        // Touches near an edge map beyond ±1000 and are clamped.
        Rect rect = new Rect(clamp(area.left), clamp(area.top), clamp(area.right), clamp(area.bottom));
        mCamera.focusOnRect(rect, null);
    }

    private static int clamp(float value) {
        // Rounds, then clamps: 1043.6 gives 1000 and -12.4 gives -12.
        return Math.max(-1000, Math.min(1000, Math.round(value)));
    }

    @Override
    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback autoFocusCallback) {
        mCamera.focusOnRect(focusRect, autoFocusCallback);
    }

    @Override
    public int getCameraFPS() {
        return cameraFPS;
    }

    @Override
    public int getRenderFPS() {
        return renderFPS;
    }

    /** 90 until a camera is open, as the clients beside it do. */
    @Override
    public int getRestoreDegree() {
        return camera == null ? 90 : mCamera.getCameraRotation();
    }

    @Override
    public int getRotateDegree() {
        // A non-zero video rotation r gives 270 - r, so 90 gives 180; otherwise it is the camera's
        // rotation.
        return mrCoreParameters.videoRotation != 0 ? (270 - mrCoreParameters.videoRotation) : getRestoreDegree();
    }

    /**
     * Takes a still with the camera and writes its JPEG to saveDir (the output file); the preview
     * runs on afterwards. The listener hears 0, or -1 with the error.
     */
    @Override
    public void snapPicture(final String saveDir, boolean needSave, int width, int height, int quality, int degree) {
        // Without an open camera, the listener hears -1 with an IllegalStateException and no
        // picture is taken.
        if (camera == null) {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoComplete(-1, new IllegalStateException("camera not open"));
            }
            return;
        }
        mCamera.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Exception error = null;
                // The picture bytes are written unchanged to the path in saveDir.
                try (FileOutputStream out = new FileOutputStream(saveDir)) {
                    out.write(data);
                } catch (IOException e) {
                    error = e;
                }
                // android.hardware.Camera stops its preview after a picture, so it is restarted
                // here on the same texture while a preview still runs.
                synchronized (syncObj) {
                    if (isPreviewing && cameraTexture != null) {
                        mCamera.startPreview(cameraTexture);
                    }
                }
                // The listener hears only after the preview has been restarted.
                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhotoComplete(error == null ? 0 : -1, error);
                }
            }
        });
    }

    @Override
    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {
        cameraSetListener = listener;
    }

    @Override
    public void setOnerrorListener(MRecorderActions.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        // Called once per startPreview, on the render thread.
        firstFrameRenderedListener = listener;
    }

    @Override
    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        takePhotoListener = listener;
    }

    @Override
    public void setVisualSizeChangeListener(VisualSizeChangeListener listener) {
        visualSizeChangeListener = listener;
    }

    @Override
    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo listener) {
        // Called about once a second from countFps, on the render thread.
        previewInfoListener = listener;
    }
}

/*
 * Runs a camera preview and recording pipeline: camera frames arrive in onData, a background
 * handler thread runs image processing and copies each frame's luma plane and half-size chroma
 * plane into shared buffers, and a render thread uploads those planes, draws them to a screen EGL
 * surface and, while recording, to the encoder's input surface. mFrameAvailable is a one-slot
 * handoff: the producer fills the buffers only when it is false, and the render loop clears it
 * after copying. The camera callback, the processing thread, the render thread and callers share
 * state through the syncObj, mFrameSyncObject, mRenderSyncObject and mInitSync monitors. The
 * expected order is construct with parameters, prepare, startPreview, then startRecording and
 * stopRecording, and finally stopPreview or release. Recording sets up the encoder on its own
 * thread and feeds microphone audio into it, rescaled when the speed is not 1.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import app.util.CommonUtils;

import com.core.glcore.camera.ICamera;
import com.core.glcore.camera.MCamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.core.glcore.util.XEFaceInfoHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.AudioRecorderWrapper;
import com.talvetra.moment.mediautils.AudioScaleProcessor;
import com.talvetra.moment.mediautils.ImageProcessManager;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;
import com.talvetra.moment.render.BasicRender;
import com.talvetra.moment.render.CameraInputRender;
import com.talvetra.moment.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IPlayStatusInterface;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.inter.MStickerActions;

public class VideoClient implements ICamera.ICameraDataCallback
{

    /**
     * Owns the GL contexts: creates and tears down the EGL surfaces, applies pending filter
     * switches, waits for frames and draws them, then releases everything on exit.
     */
    protected class ScreenRenderThread extends Thread
    {
        /**
         * Written under syncObj by quit and read only at the end of each loop pass, so the thread
         * finishes its current pass before stopping.
         */
        public boolean mThNeedExit = false;
        /**
         * Upper bound in milliseconds on each wait for a frame, so the exit flag and preview state
         * are rechecked even when the camera stops delivering.
         */
        public final int TIMEOUT_MS = mrCoreParameters.threadPauseTimeForData;

        public ScreenRenderThread(String name)
        {
            super(name);
        }

        /**
         * Only raises the flag and does not join; the thread itself releases the render and EGL
         * surfaces after its last pass.
         */
        public void quit()
        {
            synchronized (syncObj) {
                mThNeedExit = true;
            }
        }

        @Override
        public void run()
        {
            // Both branches set isRenderThreadInit and notify mInitSync, so prepare(), which
            // blocks on mInitSync, returns even when render setup fails; on failure the thread
            // ends without looping.
            if (!mRender.prepare(null, null)) {
                Log4Cam.e("Render prepare failed!");
                synchronized (mInitSync) {
                    isRenderThreadInit = true;
                    mInitSync.notifyAll();
                }
                return;
            } else {
                synchronized (mInitSync) {
                    isRenderThreadInit = true;
                    mInitSync.notifyAll();
                }
            }

            // Each pass has three phases: surface and filter upkeep under syncObj, the frame
            // handoff under mFrameSyncObject, then drawing under mRenderSyncObject. The phases are
            // not nested, so a producer can fill the next frame while this one is drawn.
            do {
                long renderStartMs = System.currentTimeMillis();
                synchronized (syncObj) {
                    if (isPreviewing) {
                        try {
                            // Runs every pass but only creates surfaces that are still missing. If
                            // creation throws, both surfaces are dropped so the next pass rebuilds
                            // them from scratch.
                            initScreenRender();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            try {
                                if (mDummyScreen != null) {
                                    mDummyScreen.releaseEgl();
                                    mDummyScreen = null;
                                }
                                if (mEGLScreen != null) {
                                    mEGLScreen.releaseEgl();
                                    mEGLScreen = null;
                                }
                            } catch (Exception e2_2) {
                                e2_2.printStackTrace();
                                mEGLScreen = null;
                                mDummyScreen = null;
                            }
                        }
                    }

                    // The codec surface is built lazily once recording is on and an encoder
                    // surface exists. When recording stops it is released here, on the thread that
                    // owns it, and notifyAll wakes stopRecording, which waits on syncObj for up to
                    // 200 ms.
                    if (isRecording) {
                        initCodecRender();
                    } else if (null != mCodecScreen) {
                        mCodecScreen.releaseEgl();
                        mCodecScreen = null;
                        syncObj.notifyAll();
                    }

                    // Filter changes requested from other threads take effect at this point, on
                    // the render thread.
                    if (isSelecttingFilter) {
                        switchFilters();
                    }
                }

                synchronized (mFrameSyncObject) {
                    // The loop body always breaks after one timed wait, so the thread waits at
                    // most once per pass. If no frame came, continue jumps to the do-while
                    // condition, so the exit flag is still checked.
                    while (!mFrameAvailable) {
                        try {
                            mFrameSyncObject.wait(TIMEOUT_MS);
                            break;
                        } catch (InterruptedException ie) {
                            break;
                        }
                    }
                    if (!mFrameAvailable) {
                        continue;
                    }

                    // Texture buffers are sized from the current preview size. For 1280x720 that
                    // is 921600 bytes of luma and 460800 of chroma. After a size change, such as a
                    // camera switch, all four buffers are dropped and this frame is skipped; the
                    // next pass allocates texture buffers at the new size.
                    int pixCount = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight;
                    if (null != mYTextureByteBuffer && pixCount != mYTextureByteBuffer.capacity()) {
                        mYTextureByteBuffer.clear();
                        mYTextureByteBuffer = null;

                        mUVTextureByteBufer.clear();
                        mUVTextureByteBufer = null;

                        mYByteBuffer.clear();
                        mYByteBuffer = null;

                        mUVByteBufer.clear();
                        mUVByteBufer = null;
                        continue;
                    } else {
                        // The render side keeps its own heap copies so that updateYuv can refill
                        // the shared direct buffers while the GPU upload reads these.
                        if (null == mYTextureByteBuffer && pixCount > 0) {
                            mYTextureByteBuffer = ByteBuffer.allocate(pixCount);
                        }
                        if (null == mUVTextureByteBufer && pixCount > 0) {
                            mUVTextureByteBufer = ByteBuffer.allocate(pixCount / 2);
                        }
                    }

                    // put copies from the source's position to its limit. updateYuv leaves both
                    // sources at position 0, so each whole plane is copied.
                    if (null != mYByteBuffer && null != mYTextureByteBuffer) {
                        mYTextureByteBuffer.position(0);
                        mYTextureByteBuffer.put(mYByteBuffer);
                    }
                    if (null != mUVByteBufer && null != mUVTextureByteBufer) {
                        mUVTextureByteBufer.position(0);
                        mUVTextureByteBufer.put(mUVByteBufer);
                    }
                    // Rewound so that updatePipLine reads each plane from its first byte.
                    mYTextureByteBuffer.position(0);
                    mUVTextureByteBufer.position(0);

                    if (mUVTextureByteBufer != null && mYTextureByteBuffer != null) {
                        ((CameraInputRender)mRender).updatePipLine(mYTextureByteBuffer, mUVTextureByteBufer);
                    }
                    // Clearing the flag reopens the slot, letting onData queue processing and
                    // updateYuv accept the next frame.
                    mFrameAvailable = false;
                    // Takes the most recent detection result queued by updateYuv, which is null
                    // when none is queued, and hands it to the face-detect filter before drawing.
                    MMCVInfo cvinfo = mmcvInfoLinkedList.pollLast();
                    updateMMcvInfo(cvinfo);
                }

                // Any exception from drawing is reported to the error listener as the negated
                // IMAGE_RENDER_ERR, and the loop keeps running.
                synchronized (mRenderSyncObject) {
                    try {
                        rendingImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != mOnErrorListener) {
                            mOnErrorListener.onError(null, -IMAGE_RENDER_ERR, 0);
                        }
                    }
                }

            } while (!mThNeedExit);

            // The render and the EGL surfaces are released here because they belong to this
            // thread's GL contexts.
            mRender.release();
            releaseEgl();

            MDLog.i("Render-momo", "---render---", null);
        }
    }

    public final String TAG = "VideoClient";

    /**
     * The three error codes are reported through OnErrorListener with a minus sign, for example
     * -303 for a camera failure.
     */
    public final int AUDIO_ERROR = 302;
    public final int CAMERA_INIT_ERR = 303;
    public final int IMAGE_RENDER_ERR = 305;
    // minimum change of the focus rect (camera focus coordinates) before focusing again
    public int FOCUS_THRESHOLD = 60;
    public BasicRender mRender;
    public ICamera mCamera;
    /**
     * Guards the preview, recording and filter flags, the EGL surface lifecycle and the listener
     * fields. The render thread takes it once per pass.
     */
    public final Object syncObj = new Object();
    /**
     * Startup handshake between prepare() and the render thread, paired with isRenderThreadInit.
     */
    public final Object mInitSync = new Object();
    /**
     * Serializes the encoder setup threads started by startRecording, so only one of them can pass
     * the isRecording check.
     */
    public final Object mCodecSyn = new Object();


    // frames dropped after switching camera
    public final int LOST_FRAME_CNT_WHEN_SWITCH_CAMERA = 2;

    public final Object mFrameSyncObject = new Object(); // guards CamData
    // and Y U V
    // data
    public final Object mRenderSyncObject = new Object();
    public boolean isPreviewing = false;
    public boolean isRecording = false;
    public boolean isSelecttingFilter = false;

    public Surface mVideoCodecSurface = null; // video codec surface

    public MediaEncoderWrapper mMediaEncoder = null; // Media recorder
    public AudioRecorderWrapper mAudioMediaRecord = null; // audio media
    // recoder
    public String mMediaOutPath = null; // video codec output path

    public MRecorderActions.OnRecordStartListener mOnRecordingStartedListener = null;

    public MRecorderActions.OnRecordStoppedListener mOnRecordingStoppedListener = null;

    public MRecorderActions.OnFacedetectedListener mOnFaceDetectedListener = null;

    /**
     * Copied from the parameters when recording starts. Values below 1 make rendingImage skip
     * codec frames and make the audio callback rescale samples.
     */
    public float mRecorderSpeed = 1f;

    public MRecorderActions.OnErrorListener mOnErrorListener = null;
    public BasicFilter mSwitchFilter = null;

    public FaceDetectInterface mFaceDetectFilter = null;
    public IVideoTrackTime mTimeTrackFilter = null;

    /**
     * Gets the request-sync key in prepare. When encoderGopMode is 1, rendingImage passes it to
     * the encoder before every codec frame.
     */
    public Bundle bound = new Bundle();

    /**
     * Producer-side direct buffers holding the latest luma and chroma planes, filled by updateYuv
     * under mFrameSyncObject.
     */
    public ByteBuffer mYByteBuffer;
    public ByteBuffer mUVByteBufer;

    /**
     * Render-side copies of the planes, owned by the render thread and uploaded through
     * updatePipLine.
     */
    public ByteBuffer mYTextureByteBuffer = null;
    public ByteBuffer mUVTextureByteBufer = null;

    public Boolean mFrameAvailable = false; // new camera data frame for gl
    // copy
    public Boolean mLostImageWhenSwithCamera = false;
    public int mLostImageCntWhenSwitchCamera = LOST_FRAME_CNT_WHEN_SWITCH_CAMERA;
    /**
     * Texture created by the render and used as the camera's preview target. switchCamera and
     * resetCamera restart preview on the same texture.
     */
    public SurfaceTexture mCameraTexture;
    /**
     * When set before the dummy EGL is created, that EGL shares this external context. Setting it
     * later has no effect until the dummy surface is rebuilt.
     */
    public EGLContext mOutShared = null;

    //screen render thread ,including codec render
    public ScreenRenderThread mRenderThread = null;
    //egl to render video and shot picture
    public EGL14Wrapper mEGLScreen = null;
    //egl to keep master egl surface working
    public EGL14Wrapper mDummyScreen = null;
    //egl to render codec
    public EGL14Wrapper mCodecScreen = null;

    /**
     * Runs frame processing off the camera callback. switchCamera quits it and starts a new one.
     */
    public HandlerThread mPreviewDataProcessThread = null;
    public Handler mPreviewProcessHandler = null;

    /**
     * Camera frame-rate counters: frames are counted until more than a second has passed, and that
     * count becomes mCameraFPS.
     */
    public long lastCamDataGet = 0;
    public int totalCamDataGet = 0;
    public int totalLagDataGet = 0;
    /**
     * Set by the render thread once its setup attempt ends, so prepare() can tell whether waiting
     * is still needed.
     */
    public boolean isRenderThreadInit = false;
    public boolean drawPointerDebug = false;

    /**
     * Display target handed to createScreenEgl. While it is null the render thread creates no
     * screen surface, and stopPreview clears it.
     */
    public Object mScreenTexture;
    // pauses screen rendering once a snapshot has been taken
    public boolean renderNeedPause = false;

    /**
     * Reset by stopPreview, so the first-frame listener fires once per preview session.
     */
    public boolean firstFrameRendered = false;

    /**
     * Set by the camera error callback. While it is set, onData drops every frame.
     */
    public boolean isCameraError = false;

    public MRCoreParameters mrCoreParameters;
    public ImageProcessManager imageProcessManager;
    /**
     * Counters and intervals for the face-driven focus in adjustBrightness.
     */
    public int mFaceAlignmentVersion = 0;
    public int mAdjustBrightnessInterval = 100;
    public int mNoFaceInterval = 100;
    public Rect mFocusRect = new Rect(0, 0, 0, 0);
    public int mFaceDetectTimes = 0;
    public int mNoFaceTimes = 0;
    /**
     * Render frame-rate counters maintained by doStatusStatistics, in the same way as the camera
     * counters.
     */
    public int totalRenderDataGet = 0;
    public long lastRenderDataGet = 0;
    public int mRenderFPS = 20;
    public int mCameraFPS = 20;
    public long mAveProcessTime = 0;

    /**
     * Request flag written by snapPicture(String) and consumed on the render thread after the next
     * screen draw.
     */
    public boolean needSnapPicture = false;
    public String snapPicturePath = null;

    /**
     * Preview width times height, which is the luma plane size in bytes. The chroma plane is half
     * of it, so a frame needs 1.5 times this. For 640x480: 307200 luma, 153600 chroma, 460800 in
     * total.
     */
    public int planerSize = 0;
    public MRecorderActions.OnEncodeSizeChangeListener onEncodeSizeChangeListener = null;
    public MRecorderActions.OnFirstFrameRenderedListener onFirstFrameRenderedListener = null;
    public MultiRecorder.cameraPreviewInfo mPreviewInfoListener = null;
    /**
     * Toggled by a sticker's play status. While true, rawDataProcess keeps returning one saved
     * frame.
     */
    public boolean isFreezingFrame = false;
    /**
     * Counts codec frames; rendingImage skips some of them by this index when the speed is below
     * 0.8.
     */
    public long mDrainIndex =0;

    /**
     * A non-empty path makes the recording's microphone audio be replaced by a zero-filled buffer.
     * stopRecording resets it.
     */
    public String mBackGroundMusicPath ;
    public int mBgStartPtsMs ;
    public int mBgEndPtsMs ;
    /**
     * Exists only while recording at a speed other than 1.
     */
    public AudioScaleProcessor audioScaleProcessor ;


    public VisualSizeChangeListener visualSizeChangeListener;
    public MRecorderActions.AudioDataCallback mAudioDataCallback;

    // adjust brightness switch
    public boolean isAdjustLight =false;
    /**
     * Detection results passed from the processing thread to the render thread. Both sides touch
     * it only while holding mFrameSyncObject.
     */
    public LinkedList<MMCVInfo> mmcvInfoLinkedList = new LinkedList<>();

    /**
     * With null parameters the camera, render and image-process manager stay null, and
     * initInternalParamter must run before prepare.
     */
    public VideoClient(MRCoreParameters parameters) {
        if (parameters != null) {
            initInternalParamter(parameters);
        }
    }

    /**
     * Reports to the listener whether a face was found. With a face, it focuses on the first face
     * every mAdjustBrightnessInterval face frames: with 100, the counter is 0 on the first face
     * frame and triggers, then triggers again when it reaches 100. Without a face for
     * mNoFaceInterval frames in a row, it refocuses a front camera on the center.
     */
    private void adjustBrightness(MMCVInfo cvInfo) {

        if (cvInfo == null) {
            return;
        }

        if (mOnFaceDetectedListener != null) {
            boolean isFound = cvInfo.getMaxFaceCnt() != 0;
            mOnFaceDetectedListener.onFaceDetected(isFound);
        }

        if (cvInfo.getMaxFaceCnt() > 0) {
            if (mFaceDetectTimes % mAdjustBrightnessInterval == 0) {
                mFaceDetectTimes = 0;
                if (cvInfo.height > 0 && cvInfo.width > 0) {
                    // The rect is read as left, top, width and height, so right and bottom are
                    // formed by adding the width and height.
                    float[] rectROI = cvInfo.getFaceAttributeInfo(0).getOrigFaceRect();
                    focusOnFace(cvInfo.width, cvInfo.height, rectROI[0], rectROI[1], rectROI[0] + rectROI[2], rectROI[1]
                            + rectROI[3], 1.0f);
                }
            }
            mFaceDetectTimes++;
            mNoFaceTimes = 0;
        } else {
            mNoFaceTimes++;
            // Because the test is for equality and the counter then resets, the center focus fires
            // once per run of mNoFaceInterval frames without a face.
            if (mNoFaceTimes == mNoFaceInterval) {
                mNoFaceTimes = 0;
                if (isFrontCamera()) {
                    focusOnCenter();
                }
            }
        }
    }

    /**
     * Uses a square of ±100 in the camera's −1000..1000 focus space, a tenth of each axis around
     * the center. It goes through focusOnRect, so the front-camera threshold applies.
     */
    private void focusOnCenter() {
        if (this.mCamera != null) {
            Rect focusRect = new Rect(-100, -100, 100, 100);
            focusOnRect(focusRect, null);
        }
    }

    /**
     * Clamps the face rect to the image and maps it linearly into −1000..1000. For a 720-pixel
     * width, left 180 becomes 180*2000/720−1000 = −500 and right 540 becomes 500.
     */
    private void focusOnFace(float orignalWidth, float orignalHeight, float left, float top, float right, float bottom,
                             float scale) {

        float cameraLeft, cameraTop, cameraRight, cameraBotom;

        // Rects that extend past the image are cut at its edges, so the mapped values stay within
        // −1000..1000.
        if (left > 0) {
            cameraLeft = left;
        } else {
            cameraLeft = 0;
        }
        if (top > 0) {
            cameraTop = top;
        } else {
            cameraTop = 0;
        }
        if (right > orignalWidth) {
            cameraRight = orignalWidth;
        } else {
            cameraRight = right;
        }
        if (bottom > orignalHeight) {
            cameraBotom = orignalHeight;
        } else {
            cameraBotom = bottom;
        }

        // map image coordinates to the camera focus area range [-1000, 1000]
        cameraLeft = cameraLeft * 2000 / orignalWidth - 1000;
        cameraTop = cameraTop * 2000 / orignalHeight - 1000;
        cameraRight = cameraRight * 2000 / orignalWidth - 1000;
        cameraBotom = cameraBotom * 2000 / orignalHeight - 1000;

        Rect focusRect = new Rect((int) (cameraLeft), (int) (cameraTop), (int) (cameraRight), (int) (cameraBotom));
        focusOnRect(focusRect, null);
    }

    /**
     * Sizes the array from available() and reads it in one call. It returns null when the file
     * cannot be opened.
     */
    private byte[] getRawDataFromFile(String filename) {
        byte[] data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filename);
            int len = in.available();
            data = new byte[len];
            in.read(data);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }





    /**
     * Returns true when the width, the height or any edge differs by more than FOCUS_THRESHOLD.
     * Every test uses an absolute difference, so the order of the arguments does not matter.
     * Example: old (−100,−100,100,100) and new (−50,−100,150,100) differ by 50 on the left and
     * right edges, so the result is false.
     */
    private boolean needUpdateFocus(Rect newRect, Rect oldRect) {
        float newWidth = newRect.width();
        float newHeight = newRect.height();
        float oldWidth = oldRect.width();
        float oldHeight = oldRect.height();
        return (Math.abs(oldWidth - newWidth) > FOCUS_THRESHOLD || Math.abs(oldHeight - newHeight) > FOCUS_THRESHOLD
                || Math.abs(newRect.left - oldRect.left) > FOCUS_THRESHOLD
                || Math.abs(newRect.right - oldRect.right) > FOCUS_THRESHOLD
                || Math.abs(newRect.top - oldRect.top) > FOCUS_THRESHOLD || Math.abs(newRect.bottom - oldRect.bottom) > FOCUS_THRESHOLD);
    }

    /**
     * The dummy surface is released last because the screen and codec surfaces were created
     * against its context.
     */
    private void releaseEgl() {
        try {
            if (null != mEGLScreen) {
                mEGLScreen.releaseEgl();
                mEGLScreen = null;
            }
            if (null != mCodecScreen) {
                mCodecScreen.releaseEgl();
                mCodecScreen = null;
            }
            if (null != mDummyScreen) {
                mDummyScreen.releaseEgl();
                mDummyScreen = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBitmap(Bitmap bitmap, String snapPicturePath2) throws Exception {
        BitmapPrivateProtocolUtil.saveBitmap(snapPicturePath2, bitmap, null);
    }

    /**
     * Runs on the render thread between drawFrame and swapBuffer, so it captures the frame just
     * drawn. Setting renderNeedPause stops later screen draws in rendingImage, and the file is
     * written on a separate thread so the render loop is not blocked. The request is cleared
     * whether or not the capture succeeded.
     */
    private void snapPicture() {

        if (needSnapPicture) {
            final Bitmap map;
            try {
                renderNeedPause = true;
                map = ((CameraInputRender) mRender).snapPicture(mrCoreParameters.videoRotation);
                Thread snapSaveThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        saveSnapPicture(map, snapPicturePath);
                    }
                });
                snapSaveThread.start();
            } catch (Exception e) {
                renderNeedPause = false;
                if (null != takePhotoListener) {
                    takePhotoListener.onTakePhotoComplete(-1, e);
                }
            }

            needSnapPicture = false;
        }
    }

    /**
     * Only records the request. If it is called twice before the render thread's next pass, only
     * the later filter is applied.
     */
    private void switchFilterTo(BasicFilter filter) {
        synchronized (syncObj) {
            mSwitchFilter = filter;
            isSelecttingFilter = true;

        }

    }




    /**
     * Called by the render thread when a switch is pending. The flag is cleared even when no
     * render or filter is set.
     */
    private void switchFilters() {
        synchronized (syncObj) {
            if (null != mRender && null != mSwitchFilter) {
                mRender.selectFilter(mSwitchFilter);
            }
            isSelecttingFilter = false;
        }
    }

    private void updateMMcvInfo(MMCVInfo info) {
        if (null != mFaceDetectFilter) {
            mFaceDetectFilter.setMMCVInfo(info);
        }
    }

    /**
     * Producer side of the one-slot handoff. It returns without copying while the previous frame
     * is still unconsumed or when data is shorter than one frame. Luma comes from bytes
     * 0..planerSize−1 and chroma from the next planerSize/2 bytes. Once the frame is stored it
     * queues the detection result and wakes the render thread.
     */
    private void updateYuv(byte[] data, MMCVInfo info) {
        synchronized (mFrameSyncObject) {

            if (mFrameAvailable) {
                return;
            }

            // For planerSize 307200 the minimum length is 460800.
            if (null == data || data.length < (planerSize * 3) >> 1) {
                return;
            }

            //cannot allocate a new buffer every time ,that will cause a gc ,so check size first
            if (null == mYByteBuffer || mYByteBuffer.capacity() != planerSize) {
                mYByteBuffer = ByteBuffer.allocateDirect(planerSize);
            }

            if (null == mUVByteBufer || mUVByteBufer.capacity() != (planerSize / 2)) {
                mUVByteBufer = ByteBuffer.allocateDirect(planerSize / 2);
            }

            try {
                mYByteBuffer.clear();
                mUVByteBufer.clear();
                mYByteBuffer.position(0);
                mUVByteBufer.position(0);
                mYByteBuffer.put(data, 0, planerSize);
                mUVByteBufer.put(data, planerSize, planerSize / 2);
                mYByteBuffer.position(0);
                mUVByteBufer.position(0);
                mFrameAvailable = true;
            } catch (Exception e) {
                return;
            }

            if (info != null) {
                mmcvInfoLinkedList.addLast(info);
                XEFaceInfoHelper.setFaceInfo(info);
            }

            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Returns true only when the write, flush and close all succeed.
     */
    private boolean writeImageToFile(String filePath, byte[] data) {
        boolean ret = false;
        FileOutputStream fop = null;
        try {
            fop = new FileOutputStream(filePath);
            fop.write(data);
            fop.flush();
            fop.close();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public void addFilterToDestroy(BasicFilter f) {
        mRender.addFilterToDestroy(f);
    }

    // drops frames right after a camera switch
    public boolean checkSwitchCameraLostFrame() {
        if (mLostImageWhenSwithCamera) {
            if (--mLostImageCntWhenSwitchCamera == 0) {
                mLostImageWhenSwithCamera = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Called once per render pass, so mRenderFPS is the number of passes in the last window longer
     * than a second. The listener receives a single reused PreviewInfo. Its rotation is the camera
     * rotation when videoRotation is 0, otherwise 270 − videoRotation, for example 180 for a
     * videoRotation of 90.
     */
    public void doStatusStatistics(long renderT, long codecT) {
        if (0 == lastRenderDataGet) {
            lastRenderDataGet = System.currentTimeMillis();
        }

        totalRenderDataGet++;

        if ((System.currentTimeMillis() - lastRenderDataGet) > 1000) {

            mRenderFPS = totalRenderDataGet;
            totalRenderDataGet = 0;
            lastRenderDataGet = System.currentTimeMillis();
        }

        if (null != mPreviewInfoListener) {
            if (previewInfo == null){
                previewInfo = new MultiRecorder.PreviewInfo();
            }
            previewInfo.cameraFps = mCameraFPS;
            previewInfo.renderFPS = mRenderFPS;
            previewInfo.toScreenMs = renderT;
            previewInfo.toCodecMs = codecT;
            previewInfo.inWidth = mrCoreParameters.encodeWidth;
            previewInfo.inHeight = mrCoreParameters.encodeHeight;
            previewInfo.realWidth = mrCoreParameters.previewVideoWidth;
            previewInfo.realHeight = mrCoreParameters.previewVideoHeight;
            previewInfo.aveProcessTime = mAveProcessTime;
            previewInfo.rotation = mrCoreParameters.videoRotation == 0 ? mCamera.getCameraRotation() : 270 - mrCoreParameters.videoRotation;
            mPreviewInfoListener.onCameraInfo(previewInfo);
        }
    }



    /**
     * Stores a copy of the rect in mFocusRect and focuses on it. A back camera refocuses on every
     * call.
     */
    public void focusOnRect(final Rect rect, final Camera.AutoFocusCallback callback) {
        if (mCamera != null) {
            // the front camera only refocuses when the rect changed noticeably
            if (needUpdateFocus(mFocusRect, rect) || !isFrontCamera()) {
                mFocusRect.set(rect);
                mCamera.focusOnRect(mFocusRect, callback);
            } else {
                return;
            }

        }
    }

    public int getCameraFPS() {
        return mCameraFPS;
    }

    public String getMediaOutPath() {
        return this.mMediaOutPath;
    }

    public int getRenderFPS() {
        return mRenderFPS;
    }

    /**
     * Falls back to 90 when no camera exists.
     */
    public int getRestoreDegree() {
        return mCamera == null ? 90 : mCamera.getCameraRotation();
    }

    /**
     * Same rule as the preview info: 270 − videoRotation when videoRotation is set, for example 0
     * when it is 270; otherwise the camera rotation.
     */
    public int getRotateDegree() {
        return (mrCoreParameters != null && mrCoreParameters.videoRotation != 0)
                ? (270 - mrCoreParameters.videoRotation) : getRestoreDegree();
    }

    /**
     * Called on every render pass while recording. The codec surface appears on the first pass
     * after startRecording has published mVideoCodecSurface and a dummy context exists.
     */
    public void initCodecRender() {
        if (mDummyScreen != null && null == mCodecScreen && mVideoCodecSurface != null) {
            mCodecScreen = new EGL14Wrapper();
            mCodecScreen.createMediaCodecEgl(mDummyScreen.mEGLContext, mVideoCodecSurface);
        }
    }

    /**
     * Creates a new camera, render and image-process manager from the parameters and clears the
     * preview and recording flags.
     */
    public void initInternalParamter(MRCoreParameters coreParameters) {
        mrCoreParameters = coreParameters;
        mCamera = new MCamera(mrCoreParameters);
        mRender = new CameraInputRender(mrCoreParameters);
        isPreviewing = false;
        isRecording = false;
        imageProcessManager = new ImageProcessManager(mrCoreParameters);
    }
    //初始化画布
    public void initScreenRender() {
        // The dummy EGL comes first, sharing mOutShared when it is set. The screen EGL shares the
        // dummy's context and is built only once a display target exists.
        if (null == mDummyScreen) {
            mDummyScreen = new EGL14Wrapper();
            if (null != mOutShared) {
                mDummyScreen.createDummyScreenEgl(mOutShared);
            } else {
                mDummyScreen.createDummyScreenEgl();
            }
        }

        if (null == mEGLScreen && null != mDummyScreen && null != mScreenTexture) {
            mEGLScreen = new EGL14Wrapper();
            mEGLScreen.createScreenEgl(mDummyScreen.mEGLContext, mScreenTexture);
        }
    }

    public boolean isFrontCamera() {
        if (null == mCamera) {
            return false;
        }
        return mCamera.isFront();
    }

    public boolean isSupportFlashAutoMode() {
        return null != mCamera ? mCamera.isSupportFlashAutoMode() : false;
    }

    /**
     * Reports torch support, because setFlashMode maps "on" to torch.
     */
    public boolean isSupportFlashOnMode() {
        return null != mCamera ? mCamera.isSupportFlashTorchMode() : false;
    }

    /**
     * Runs on the camera callback and updates the camera frame rate. Processing is queued only
     * while the slot is empty, and the runnable checks again because the render thread may not
     * have consumed the frame yet when it runs. If the image-process manager is null the frame is
     * dropped, since updateYuv runs only inside that branch.
     */
    @Override
    public void onData(final byte[] data) {

        if (isCameraError) {
            return;
        }

        totalCamDataGet++;

        if ((System.currentTimeMillis() - lastCamDataGet) > 1000) {

            mCameraFPS = totalCamDataGet;
            totalCamDataGet = 0;
            lastCamDataGet = System.currentTimeMillis();
        }

        if (!mFrameAvailable && null != data && mPreviewDataProcessThread != null && mPreviewProcessHandler != null) {
            // add byte buffer to process queue
            mPreviewProcessHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!mFrameAvailable && null != data) {
                        // Processing order matters: rawDataProcess may substitute a frozen frame,
                        // processFrame produces the detection result, the focus logic may use it,
                        // and updateYuv hands both to the render thread.
                        byte[] oData = rawDataProcess(data);

                        //all image process  in here
                        if (null != imageProcessManager) {

                            MMCVInfo cvInfo = imageProcessManager.processFrame(oData, mrCoreParameters, mCamera
                                            .getCameraRotation(), mCamera.isFront());
                            //auto brightness
                            if (mAdjustBrightnessInterval > 0 && isAdjustLight) {
                                adjustBrightness(cvInfo);
                            }
                            updateYuv(oData, cvInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs under syncObj. It prepares the camera and registers this object for frames. On the
     * first call it starts the render thread and blocks until that thread has tried GL setup. It
     * then computes the cropped video size, records the camera rotation and updates the
     * image-process manager. It returns false only when the camera fails to prepare.
     */
    public boolean prepare(int cameraID, MRConfig config) {
        synchronized (syncObj) {
            if (!mCamera.prepare(cameraID, config)) {
                Log4Cam.e("Camera prepare Failed!");
                return false;
            }

            mCamera.setCameraDataCallback(this);
            mFocusRect = new Rect();
            MDLog.i(TAG, Build.MODEL, null);
            if (null == mRenderThread) {
                mRenderThread = new ScreenRenderThread("ScreenRenderThread" + StringUtil.getRandomString());
                isRenderThreadInit = false;
                mRenderThread.start();
                synchronized (mInitSync) {
                    try {
                        // The flag is checked inside the monitor: if the render thread has already
                        // signalled, waiting would never end because its notify has already
                        // happened.
                        if (isRenderThreadInit) {
                            mInitSync.notifyAll();
                        } else {
                            mInitSync.wait();
                        }
                    } catch (InterruptedException e1) {
                        Log4Cam.e(e1.getMessage());
                    }
                }
            }
            //裁剪预览窗尺寸
            Size reScaleSize = CameraUtil.reScaleSize(
                    new Size(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight),
                    new Size(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight),
                    mCamera.getCameraRotation());

            // These values are recomputed by updateVisualSize when startPreview runs.
            mrCoreParameters.videoWidth = reScaleSize.getWidth();
            mrCoreParameters.videoHeight = reScaleSize.getHeight();
            mrCoreParameters.cameraDataRotation = mCamera.getCameraRotation();

            if (null == imageProcessManager) {
                imageProcessManager = new ImageProcessManager(mrCoreParameters);
            }
            if (null != imageProcessManager) {
                imageProcessManager.updateImageInfo(
                        mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight,
                        mrCoreParameters.videoRotation == 0 ? mCamera.getCameraRotation() : 270
                                - mrCoreParameters.videoRotation,
                        mCamera.getCameraRotation(),
                        mCamera.isFront(),
                        17);
            }
            bound.putInt("request-sync", 1);

            Log4Cam.d(TAG, Build.MODEL);
            return true;
        }
    }

    /**
     * When freezing starts, the first frame is copied and returned for every later frame. When
     * freezing stops, the copy is dropped and live frames are returned unchanged.
     */
    public byte[] rawDataProcess(byte[] rawData) {
        byte[] retData = null;
        if (isFreezingFrame) {
            if (originData == null) {
                originData = Arrays.copyOf(rawData, rawData.length);
            }
            retData = originData;
        } else {
            if (originData != null) {
                originData = null;
            }
            retData = rawData;
        }
        return retData;
    }

    /**
     * Detaches the frame callback first so no new frames are queued, then stops recording and
     * preview and releases the image-process manager. stopRecording's wait on syncObj releases
     * this monitor, so the render thread can still take it meanwhile.
     */
    public void release() {
        synchronized (syncObj) {
            if (null != mCamera) {
                mCamera.setCameraDataCallback(null);
                mCamera.stopPreview();
            }

            if (null != mRender) {
                stopRecording();
                stopPreview();
            }

            if (null != imageProcessManager) {
                imageProcessManager.release();
                imageProcessManager = null;
            }
        }
    }

    /**
     * Drops frames after a camera switch, draws to the screen unless paused, then draws to the
     * codec surface. Below speed 0.5, every even codec index is skipped, which keeps half the
     * frames; from 0.5 up to but excluding 0.8, every fourth index is skipped, which keeps three
     * quarters. A skipped pass also leaves out doStatusStatistics.
     */
    public void rendingImage() {
        if (checkSwitchCameraLostFrame()) {
            return;
        }
        final long renderBeginMs = System.currentTimeMillis();
        try {
            if (null != mEGLScreen && !renderNeedPause) {
                mEGLScreen.makeCurrent();
                mRender.setTimeStamp(System.currentTimeMillis());
                mRender.drawFrame(0);
                snapPicture();
                mEGLScreen.swapBuffer();
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    if (null != onFirstFrameRenderedListener) {
                        onFirstFrameRenderedListener.onFirstFrameRendered();
                    }
                }
            }

            // Screen time and codec time are measured separately and passed to the preview-info
            // listener.
            final long toScreenMs = System.currentTimeMillis() - renderBeginMs;


            if (null != mCodecScreen) {
                mDrainIndex++;
                if (isRecording) {
                    if(mRecorderSpeed<0.5f && mDrainIndex % 2 ==0){
                        return;
                    }
                    if(mRecorderSpeed<0.8f && mDrainIndex % 4 ==0){
                        return;
                    }
                }
                if (mrCoreParameters.encoderGopMode == 1) {
                    mMediaEncoder.setParams(bound);
                }

                mCodecScreen.makeCurrent();
                mRender.drawCodecFrame();
                mCodecScreen.swapBuffer();
            }

            final long toCodecMs = System.currentTimeMillis() - renderBeginMs - toScreenMs;

            doStatusStatistics(toScreenMs, toCodecMs);

        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * Restarts preview on the existing camera texture and recenters focus. A failure to start
     * preview is reported as −CAMERA_INIT_ERR and returns false.
     */
    public boolean resetCamera(int cameraId, MRConfig config) {
        synchronized (syncObj) {

            mCamera.resetCamera(cameraId, config);
            boolean previewState = mCamera.startPreview(mCameraTexture);
            focusOnCenter();
            if (!previewState) {
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
                }
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Runs on the snapshot thread. The listener receives 0 on success, or −1 with the exception.
     */
    public void saveSnapPicture(Bitmap b, String path) {
        try {
            BitmapPrivateProtocolUtil.saveBitmap(path, b, null);
            if (null != takePhotoListener) {
                takePhotoListener.onTakePhotoComplete(0, null);
            }

        } catch (Exception e) {
            if (null != takePhotoListener) {
                takePhotoListener.onTakePhotoComplete(-1, e);
            }

        }
    }

    /**
     * Unlike selectFilter, this keeps the previous face-detect filter when the new one does not
     * implement that interface. For sticker filters, play status 0 freezes the frame, −1 unfreezes
     * it, and other values change nothing.
     */
    public void selectDetectFilter(BasicFilter filter) {
        if (filter instanceof FaceDetectInterface) {
            mFaceDetectFilter = (FaceDetectInterface) filter;
        }
        if (filter instanceof IVideoTrackTime) {
            mTimeTrackFilter = (IVideoTrackTime) filter;
        }
        if(filter instanceof IPlayStatusInterface){
            IPlayStatusInterface statusInterface = (IPlayStatusInterface)filter;
            statusInterface.setPlayStatusChangeListener(new MStickerActions.onPlayStatusListener() {
                @Override
                public void onPlayStatusChanged(int status) {
                    if (status == 0){
                        isFreezingFrame = true;
                    }else if(status == -1){
                        isFreezingFrame = false;
                    }
                }
            });
        }
        switchFilterTo(filter);
    }

    /**
     * Clears the face-detect filter when the new filter does not implement it. The nested
     * synchronized block in switchFilterTo re-enters the same monitor.
     */
    public void selectFilter(BasicFilter filter) {
        synchronized (syncObj) {

            if (filter instanceof FaceDetectInterface) {
                mFaceDetectFilter = (FaceDetectInterface) filter;
            } else {
                mFaceDetectFilter = null;
            }

            switchFilterTo(filter);
        }
    }

    /**
     * Negative values are ignored. Zero is stored, and onData then skips adjustBrightness, so the
     * modulo there never divides by zero.
     */
    public void setAdjustBrightnessInterval(int interval) {
        if (interval < 0) {
            return;
        }
        this.mAdjustBrightnessInterval = interval;
    }

    public void setAudioDataCallback(MRecorderActions.AudioDataCallback audioDataCallback) {
        mAudioDataCallback = audioDataCallback;
    }

    /**
     * Compares references, so passing the same String instance again leaves the start and end
     * times unchanged.
     */
    public void setBackGroundMusic(String path, int startPts, int endPts){
        if( mBackGroundMusicPath != path){
            this.mBackGroundMusicPath = path;
            this.mBgStartPtsMs = startPts;
            this.mBgEndPtsMs = endPts;
        }
    }

    public void setGestureDetector(Boolean opt){

    }

    public void setBarenessDetectModel(String path) {
        if (null != imageProcessManager) {
            imageProcessManager.setBarenessDetectModel(path);
        }
    }

    public void setBarenessImagePath(String path) {
        if (null != imageProcessManager) {
            imageProcessManager.setBarenessImagePath(path);
        }
    }

    public void setBarenessUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        if (null != imageProcessManager) {
            imageProcessManager.setBarenessUploadListener(listener);
        }
    }

    public void setBodyWarpLegsLength(float v) {
        if (null != imageProcessManager) {
            imageProcessManager.setBodyWarpLegsLength(v);
        }
    }

    public void setBodyWarpScaleFactor(float v) {
        if (null != imageProcessManager) {
            imageProcessManager.setBodyWarpScaleFactor(v);
        }
    }

    public void setBodyWarpWidth(float v) {
        if (null != imageProcessManager) {
            imageProcessManager.setBodyWarpWidth(v);
        }
    }

    public void setCheckParameterListener(MRecorderActions.OnParameterChangedListener filterParaListener) {
        if (null != imageProcessManager) {
            imageProcessManager.setCheckParameterListener(filterParaListener);
        }
    }

    /**
     * Both paths must be non-null for the model to be passed on.
     */
    public void setDataRecycleModel(String mFilamentBinPath, String mFilamentConfigPath, int mFilamentType) {
        if (null != mFilamentBinPath && null != mFilamentConfigPath) {
            if (null != imageProcessManager) {
                imageProcessManager.setDataRecycleModel(mFilamentBinPath, mFilamentConfigPath, mFilamentType);
            }
        }
    }

    public boolean setDigimonMode(boolean isOpen, String t1, String t2, String t3) {
        if (null != imageProcessManager) {
            return imageProcessManager.setDigimonMode(isOpen, t1, t2, t3);
        }
        return false;
    }

    public void setDoFaceDetected(final boolean status) {
        if (null != imageProcessManager) {
            imageProcessManager.setDoFaceDetected(status);
        }
    }

    public void setDrawPointerDebug(boolean debug) {
        this.drawPointerDebug = debug;
    }

    public void setEyeClassicSwitch(boolean opt) {
        if (null != imageProcessManager) {
            imageProcessManager.setEyeClassicSwitch(opt);
        }
    }

    public void setFaceAlignmentVersion(int version) {
        this.mFaceAlignmentVersion = version;
    }

    public void setFaceDetectModelPath(List<String> faceDetectModelPath) {
        if (null != imageProcessManager) {
            imageProcessManager.setFaceDetectModelPath(faceDetectModelPath);
        }
    }

    public void setFaceExpressionDetectSwitch(boolean opt) {
        if (null != imageProcessManager) {
            imageProcessManager.setFaceExpressionDetectSwitch(opt);
        }
    }

    public void setFaceEyeScale(float f) {
        if (null != imageProcessManager) {
            imageProcessManager.setFaceEyeScale(f);
        }
    }

    public void setFaceThinScale(float f) {
        if (null != imageProcessManager) {
            imageProcessManager.setFaceThinScale(f);
        }
    }

    /**
     * "on" is mapped to torch mode, which keeps the light lit continuously; other modes are passed
     * through as given.
     */
    public void setFlashMode(String mode) {
        if (mCamera != null) {
            if ("on".equals(mode)) {
                mCamera.setFlashMode("torch");
                return;
            }
            mCamera.setFlashMode(mode);
        }
    }

    public void setMediaOutputPath(String outPutPath) {
        mMediaOutPath = outPutPath;
    }

    public void setMmcvModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        if (null != imageProcessManager) {
            imageProcessManager.setMmcvModelUploadListener(listener);
        }
    }

    public void setNeedBodyWrap(boolean state) {
        if (null != imageProcessManager) {
            imageProcessManager.setNeedBodyWrap(state);
        }
    }

    public void setNeedFeatureData(boolean state) {
        if (null != imageProcessManager) {
            imageProcessManager.setNeedFeatureData(state);
        }
    }

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener filterListener) {
        if (null != imageProcessManager) {
            imageProcessManager.setOnBarenessCheckListener(filterListener);
        }
    }

    public void setOnCameraSetListener(ICamera.onCameraSetListener mOnCameraSetListener) {
        if (null != mCamera) {
            mCamera.setOnCameraSetListener(mOnCameraSetListener);
        }
    }

    public void setOnEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener onEncodeSizeChangeListener) {
        this.onEncodeSizeChangeListener = onEncodeSizeChangeListener;
    }

    public void setOnFaceDetectedListener(MRecorderActions.OnFacedetectedListener detectedListener) {
        this.mOnFaceDetectedListener = detectedListener;
    }

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        if (null != imageProcessManager) {
            imageProcessManager.setOnFeatureDetectedListener(listener);
        }
    }

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener onFirstFrameRenderedListener) {
        this.onFirstFrameRenderedListener = onFirstFrameRenderedListener;
    }

    public void setOnRecordingStartedListener(MRecorderActions.OnRecordStartListener listener) {
        synchronized (syncObj) {
            mOnRecordingStartedListener = listener;
        }
    }

    public void setOnRecordingStopedListener(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (syncObj) {
            mOnRecordingStoppedListener = listener;
        }
    }
    //帧渲染
    public void setOnRenderFrameListener(MRecorderActions.OnRenderFrameListener onFrameAvailableListener) {
        if (null != imageProcessManager) {
            imageProcessManager.setOnRenderFrameListener(onFrameAvailableListener);
        }
    }

    public void setOnerrorListener(
            MRecorderActions.OnErrorListener errorListener) {
        mOnErrorListener = errorListener;
    }

    public void setOutSharedContext(EGLContext outContext) {
        mOutShared = outContext;
    }
    //记录检测信息观察者，目前只有相机信息检测
    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo previewListener) {
        mPreviewInfoListener = previewListener;
    }

    /**
     * Only updates the parameters. startRecording reads the speed, so a change applies to the next
     * recording.
     */
    public void setRecoderSpeed(float spd) {
        if (null != mrCoreParameters) {
            mrCoreParameters.recorderSpeed = spd;
        }

    }

    public void setSegmentDetect(boolean opt){

    }

    /**
     * Saved frame returned while frozen; see rawDataProcess.
     */
    public byte[] originData;
    public MRecorderActions.OnTakePhotoListener takePhotoListener;
    public MultiRecorder.PreviewInfo previewInfo;
    /**
     * Uptime at the moment recording was marked started. stopRecording measures the fragment
     * duration from it.
     */
    public long recordStartTime;

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setUseAdjustLight(boolean opt) {
        this.isAdjustLight = opt;
    }

    public void setUseDokiBeauty(boolean opt) {
        if (null != imageProcessManager) {
            imageProcessManager.setUseDokiBeauty(opt);
        }
    }

    public void setVisualSizeChangeListener(VisualSizeChangeListener listener) {
        visualSizeChangeListener = listener;
    }

    public void setWarpFaceType(int type) {
        if (null != imageProcessManager) {
            imageProcessManager.setWarpFaceType(type);
        }
    }

    /**
     * Order matters: planerSize must be set before frames reach updateYuv, and the processing
     * thread exists only once the camera preview has started. If the camera fails to start, the
     * method returns with isPreviewing still false and no processing thread or audio recorder. The
     * microphone runs for the whole preview, and recording only attaches a callback to it.
     */
    public void startPreview(Object screenTexture) {
        synchronized (syncObj) {
            if (isPreviewing) {
                return;
            }

            mScreenTexture = screenTexture;
            mCameraTexture = mRender.createTexture();
            planerSize = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight;
            Size visualSize = updateVisualSize();
            boolean cameraPreviewState = mCamera.startPreview(mCameraTexture);
            mCamera.setOnCameraErrorCallback(new Camera.ErrorCallback() {

                @Override
                public void onError(int error, Camera camera) {
                    if (null != mOnErrorListener) {
                        mOnErrorListener.onError(null, -CAMERA_INIT_ERR, error);
                    }
                    // Setting this stops onData from accepting further frames.
                    isCameraError = true;
                }
            });

            if (!cameraPreviewState) {
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
                }
                return;
            }

            mPreviewDataProcessThread = new HandlerThread("previewDataProcess");
            mPreviewDataProcessThread.start();
            mPreviewProcessHandler = new Handler(mPreviewDataProcessThread.getLooper());


            int mmSamplerate = mrCoreParameters.audioRecoderSampleRate;
            int mmChannelConfig = mrCoreParameters.audioRecoderChannelConfig;
            int mmBufSize = mrCoreParameters.audioBufferSize;
            int mmBitrate = mrCoreParameters.audioBitrate;

            mAudioMediaRecord = new AudioRecorderWrapper();
            // The same sample rate, channel configuration and 16 are passed to the encoder and the
            // audio rescaler, so the audio formats match.
            mAudioMediaRecord.openRecorderDevice(mmSamplerate, 16, mmChannelConfig,
                    mmBufSize);
            mAudioMediaRecord.startRecording();

            isPreviewing = true;
        }
    }

    /**
     * When audio capture is not healthy, it restarts the recorder, reports −AUDIO_ERROR and
     * returns without recording, so the caller must start again. Otherwise the encoder is set up
     * on a new thread serialized by mCodecSyn, and a call made while already recording returns
     * early. The outcome is reported through the start listener.
     */
    public void startRecording() {
        if (null != mAudioMediaRecord) {
            if (!mAudioMediaRecord.checkAudioCaptureStatus()) {
                mAudioMediaRecord.stopRecording();
                mAudioMediaRecord.startRecording();
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(null, -AUDIO_ERROR, 0);
                }
                return;
            }
        } else {
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(null, -AUDIO_ERROR, 0);
            }
            return;
        }

        if(null != imageProcessManager){
            imageProcessManager.setBarenessModel();
        }
        final String curRecordOutPath = String.valueOf(System.currentTimeMillis());
        Thread mRecorderThread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                synchronized (mCodecSyn) {


                    if (isRecording) {
                        return;
                    }
                    int encoderWidth = mrCoreParameters.encodeWidth;
                    int encoderHeight = mrCoreParameters.encodeHeight;
                    int mmVideoFrameRate = mrCoreParameters.videoFPS;
                    int mmVideoBitrate = mrCoreParameters.videoBitrate;
                    int videoRotation = mrCoreParameters.videoRotation;
                    float speed = mrCoreParameters.recorderSpeed;
                    int mmSamplerate = mrCoreParameters.audioRecoderSampleRate;
                    int mmChannelConfig = mrCoreParameters.audioRecoderChannelConfig;
                    int mmAudioBitrate = mrCoreParameters.audioBitrate;
                    int mmBufSize = mrCoreParameters.audioBufferSize;

                    // With encoderGopMode 0 the configured frame rate is used, or 30 when it is 0.
                    // Otherwise the measured render rate is used, with a minimum of 10: 8 becomes
                    // 10 and 24 stays 24.
                    if (mrCoreParameters.encoderGopMode == 0) {
                        mmVideoFrameRate = mmVideoFrameRate == 0 ? 30 : mmVideoFrameRate;
                    } else {
                        mmVideoFrameRate = mRenderFPS >= 10 ? mRenderFPS : 10;
                    }
                    mMediaEncoder = new MediaEncoderWrapper();
                    mMediaEncoder.setOutputFilePath(mMediaOutPath);
                    mMediaEncoder.setRecorderSpeed(speed);
                    mRecorderSpeed = speed;
                    if(mRecorderSpeed !=1){
                        audioScaleProcessor = new AudioScaleProcessor();
                        audioScaleProcessor.setAudioInfo(mmSamplerate,16,mmChannelConfig);
                        audioScaleProcessor.prepare();
                    }

                    mMediaEncoder.setVideoInfo(encoderWidth, encoderHeight, mmVideoFrameRate, mmVideoBitrate, 1,
                            videoRotation, MediaEncoderWrapper.VIDEO_MEDIA_SRC_TYPE_SURFACE);
                    mMediaEncoder.setAudioInfo(mmSamplerate, 16, mmChannelConfig,
                            mmAudioBitrate, mmBufSize);
                    boolean prepareResult = mMediaEncoder.startEncoding();
                    // On failure the encoder is stopped and dropped, the listener receives false,
                    // and isRecording stays false.
                    if (!prepareResult) {
                        Log4Cam.e(TAG, "Start encoding error !");
                        mMediaEncoder.stopEncoding();
                        mMediaEncoder = null;
                        if (null != mOnRecordingStartedListener) {
                            mOnRecordingStartedListener.onRecordStarted(false);
                        }
                        return;
                    }

                    // Published before isRecording is set, so the render loop's initCodecRender
                    // finds the surface on its next pass.
                    mVideoCodecSurface = mMediaEncoder.getVideoCodecSurface();
                    if (null != mAudioMediaRecord) {
                        mAudioMediaRecord.setOnFrameAvailabelCallback(new AudioRecorderWrapper.OnAudioFrameAvailabel() {

                            @Override
                            public void onAudioFrameAvailable(PacketData audioFrame) {
                                if (null != mAudioDataCallback) {
                                    mAudioDataCallback.onAudioFrameReady(audioFrame);
                                }
                                if (null != mMediaEncoder ) {
                                    if(audioScaleProcessor != null){
                                        //rescale
                                        audioFrame = audioScaleProcessor.processAudioFrameWithoutTimeRange(audioFrame,mRecorderSpeed);
                                    }
                                    // with background music set, the recorded audio is replaced by an empty buffer
                                    if (audioFrame != null && !TextUtils.isEmpty(mBackGroundMusicPath)){
                                        // ByteBuffer.allocate returns zero-filled memory of the
                                        // same size, so the microphone data is replaced by zeros
                                        // of the same length.
                                        ByteBuffer mixBuffer = ByteBuffer.allocate(audioFrame.getFrameBufferInfo().size);
                                        audioFrame.setFrameBuffer(mixBuffer);
                                    }

                                    if (audioFrame != null) {
                                        mMediaEncoder.feedingAudioData(audioFrame);
                                    }
                                }
                            }
                        });
                    }

                    if (null != mOnRecordingStartedListener) {
                        mOnRecordingStartedListener.onRecordStarted(true);
                    }
                    // Set last, after the start listener, so the render loop starts drawing codec
                    // frames only once everything else is in place.
                    isRecording = true;
                    recordStartTime = SystemClock.uptimeMillis();
                }
            }
        }, CommonUtils.newBuilderString("StartRecording").append(StringUtil.getRandomString()).toString());
        mRecorderThread.start();
    }

    /**
     * Stops the camera and the microphone, asks the render thread to quit without joining it, and
     * quits the processing thread. It also clears the display target and releases the
     * image-process manager. The render thread releases its own EGL surfaces as it exits.
     */
    public void stopPreview() {
        synchronized (syncObj) {

            if (!isPreviewing) {
                return;
            }

            if (null != mCamera) {
                mCamera.stopPreview();
            }

            if (null != mAudioMediaRecord) {
                mAudioMediaRecord.stopRecording();
                mAudioMediaRecord.releaseRecoding();
                mAudioMediaRecord = null;
            }

            if (null != mRenderThread) {
                mRenderThread.quit();
                mRenderThread = null;
            }
            if (null != mPreviewDataProcessThread) {
                mPreviewDataProcessThread.quit();
            }

            mScreenTexture = null;
            isPreviewing = false;
            firstFrameRendered = false;

            if (null != imageProcessManager) {
                imageProcessManager.release();
                imageProcessManager = null;
            }
        }
    }

    /**
     * Returns null when not recording. Otherwise it clears isRecording and waits up to 200 ms on
     * syncObj; the wait releases the monitor, so the render thread can tear down the codec surface
     * and notify. It then detaches audio, releases the rescaler, stops the encoder and returns a
     * fragment with the path, the speed and the elapsed uptime.
     */
    public VideoFragment stopRecording() {

        mBackGroundMusicPath ="";//clean audioTrack.

        VideoFragment vFragment ;

        if(null != imageProcessManager){
            imageProcessManager.stopBarenessCheck();
        }

        synchronized (syncObj) {

            try {
                if (!isRecording) {
                    return null;
                }
                isRecording = false;
                syncObj.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (null != mAudioMediaRecord) {
                mAudioMediaRecord.setOnFrameAvailabelCallback(null);
            }

            if( null != audioScaleProcessor){
                audioScaleProcessor.release();
                audioScaleProcessor =null;
            }
            if (null != mMediaEncoder) {
                mMediaEncoder.stopEncoding();
                mMediaEncoder = null;
            }

            if (null != mOnRecordingStoppedListener) {
                mOnRecordingStoppedListener.onRecordReleased();
            }
        }


        vFragment = new VideoFragment();
        vFragment.setVideoPath(mMediaOutPath);
        vFragment.setSpeed(mRecorderSpeed);
        vFragment.setDuration(SystemClock.uptimeMillis() - recordStartTime);

        return vFragment;
    }

    /**
     * Holds syncObj and then mFrameSyncObject, so no frame handoff or render upkeep runs during
     * the switch. The old processing thread is quit, which discards its queued frames, and a new
     * one is started after preview restarts. Sizes, planerSize and the image-process manager are
     * refreshed. On success the next two frames are marked to be dropped.
     */
    public boolean switchCamera(int cameraId, MRConfig config) {

        synchronized (syncObj) {
            synchronized (mFrameSyncObject) {

                try {
                    mPreviewDataProcessThread.quit();
                    mFrameAvailable = false;

                    mCamera.switchCamera(cameraId, config);
                    updateVisualSize();
                    if (onEncodeSizeChangeListener != null) {
                        onEncodeSizeChangeListener.onEncodeSizeSet(mrCoreParameters.encodeWidth,
                                mrCoreParameters.encodeHeight);
                    }
                    planerSize = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight;
                    if (!mCamera.startPreview(mCameraTexture)) {
                        if (null != mOnErrorListener) {
                            mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
                        }
                        return false;
                    }


                    if (null != imageProcessManager) {
                        imageProcessManager.updateImageInfo(
                                mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight,
                                mrCoreParameters.videoRotation == 0 ? mCamera.getCameraRotation() : 270
                                        - mrCoreParameters.videoRotation,
                                mCamera.getCameraRotation(),
                                mCamera.isFront(),
                                17);
                    }

                    mPreviewDataProcessThread = new HandlerThread("previewDataProcess");
                    mPreviewDataProcessThread.start();
                    mPreviewProcessHandler = new Handler(mPreviewDataProcessThread.getLooper());


                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != mOnErrorListener) {
                        mOnErrorListener.onError(null, -CAMERA_INIT_ERR, 0);
                    }
                    return false;
                }
            }

            mLostImageWhenSwithCamera = true;
            mLostImageCntWhenSwitchCamera = LOST_FRAME_CNT_WHEN_SWITCH_CAMERA;

            return true;
        }
    }

    /**
     * Limits the value to the range [i, i1], checking the upper bound first: clamp(5, 0, 3) gives
     * 3 and clamp(−2, 0, 3) gives 0.
     */
    private int clamp(int curPosX, int i, int i1) {

        if (curPosX > i1) {
            return i1;
        } else
            return curPosX < i ? i : curPosX;
    }



    /**
     * Fits the preview's aspect ratio, adjusted for camera rotation, into the visual area and
     * stores the result as the video size. It installs a surface-changed listener that reports
     * that size and passes the size, the camera facing and the rotation to the render.
     */
    public Size updateVisualSize() {
        synchronized (syncObj) {


            final Size size = CameraUtil.rescalAspectRatio(new Size(mrCoreParameters.previewVideoWidth,
                    mrCoreParameters.previewVideoHeight), mCamera.getCameraRotation(), new Size(
                    mrCoreParameters.visualWidth, mrCoreParameters.visualHeight), false);
            mrCoreParameters.videoWidth = size.getWidth();
            mrCoreParameters.videoHeight = size.getHeight();
            mRender.setOnSurfaceChangedListener(new BasicRender.SurfaceChangedListener() {
                @Override
                public void onSurfaceChanged() {
                    if (null != visualSizeChangeListener) {
                        visualSizeChangeListener.onVisualSizeChanged(size.getWidth(), size.getHeight());
                    }
                }
            });
            mRender.updateRenderSize(size, mCamera.isFront(), mCamera.getCameraRotation());
            return size;

        }
    }



    /**
     * The path is read when the render thread takes the snapshot, so a second call made before
     * then replaces the path of the first.
     */
    public void snapPicture(String path) {
        snapPicturePath = path;
        needSnapPicture = true;
    }
}

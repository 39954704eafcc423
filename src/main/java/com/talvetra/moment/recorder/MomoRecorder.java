/*
 * Wraps a camera preview and recording client so callers can configure and drive it through one
 * object. Most setters store their value in a field and also forward it to the client if one
 * exists. prepare() creates the client, pushes every stored field and listener to it, then
 * prepares it, so values set earlier still reach it. The expected order is: configure,
 * setPreviewDisplay, prepare, startPreview, startRecording and stopRecording, stopPreview,
 * release. When the client reports a new visual size, onVisualSizeChanged resizes the held
 * SurfaceHolder on the main thread. syncOp serializes prepare, release, preview, recording, camera
 * switching and several listener setters.
 */
package com.talvetra.moment.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.cv.HandGestureDetector;
import com.core.glcore.cv.ObjectDetector;
import com.core.glcore.datadot.DataDotUtils;
import com.core.glcore.util.BodyLandHelper;
import com.core.glcore.util.FacerigHelper;
import com.core.glcore.util.SegmentHelper;
import com.galravan.mdlog.MDLog;
import com.google.ar.core.Session;
import com.talvetra.moment.CameraPreviewInterface;
import com.talvetra.moment.CameraPreviewManager;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.model.VideoFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Registers itself with the client as the visual-size listener in prepare() and unregisters in
 * release(), so size callbacks only arrive between those two calls.
 */
public class MomoRecorder implements VisualSizeChangeListener {

    public final String TAG = "MomoRecorder";

    /**
     * Set by each prepare() call and read later by startRecording, switchCamera, resetCamera and
     * the rotation-refresh callback.
     */
    public MRConfig mrConfig;
    /**
     * Null until prepare() creates it and null again after release(); nearly every method checks
     * it and does nothing, or returns a default, when it is null.
     */
    public CameraPreviewInterface mVideoClient;

    /**
     * Listener fields are kept here so listeners set before prepare() are handed to the client
     * when it is created; the matching setters also forward them at once if a client already
     * exists.
     */
    public MRecorderActions.OnRecordStartListener mOnRecordingStartedListener = null;
    public MRecorderActions.OnRecordStoppedListener mOnRecordingStoppedListener = null;
    public MRecorderActions.OnErrorListener mOnErrorListener = null;
    public MRecorderActions.OnFacedetectedListener facedetectedListener = null;
    public MRecorderActions.OnTakePhotoListener takePhotoListener = null;
    public MRecorderActions.OnMMCVModelUploadListener mmcvModelUploadListener = null;
    public MRecorderActions.OnRenderFrameListener mOnRenderFrameListener = null;
    public MRecorderActions.OnBarenessCheckListener barenessCheckListener = null;
    public MRecorderActions.OnMMCVModelUploadListener barenessUploadListener = null;
    public MRecorderActions.OnFirstFrameRenderedListener firstFrameRenderedListener = null;
    public MRecorderActions.OnErrorDotDataListener mOnErrorDotDataListener = null;

    /**
     * Face and warp settings are kept so prepare() can push them to the client.
     */
    public boolean doFaceDetect = false;
    public boolean drawPointerDebug = false;
    public float eyeScale;
    public float faceThinScale = 0;
    /**
     * Starts at 1; setFaceWarp(false) changes it to 0, and setFaceWarp(true) leaves it as it is,
     * so only setAwlFaceType can bring back a non-zero type after that.
     */
    public int warpType = 1;
    /**
     * isAR and mSession are read only when the client is constructed, so setSessionInfo must be
     * called before the first prepare() to have any effect.
     */
    public boolean isAR = false;
    public Session mSession = null;


    /**
     * Written on the caller's thread in updateSurfaceSize and read by the runnable it posts to the
     * main thread.
     */
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Copied into mrCoreParameters.useCameraV2 on every prepare() call, not when it is set.
     */
    public boolean useCameraVersion2 = false;
    /**
     * When null, prepare() does not touch the client's flash mode.
     */
    public String flashMode = null;
    public boolean needFeatureData;
    public MRecorderActions.OnFeatureDetectedListener featureDetectedListener;
    public boolean expressionSwitch = false;
    public ICamera.onCameraSetListener cameraSetListener;
    public MultiRecorder.cameraPreviewInfo cameraPreviewInfo = null;

    public String barenessImagePath;

    public boolean eyeDetectSwitch;

    public String barenessModelPath;

    public List<String> faceDetectModePath;

    /**
     * Weak, so this object does not keep the holder alive; every reader checks get() for null
     * before use.
     */
    public WeakReference<SurfaceHolder> mHolder;

    /**
     * Lock for lifecycle steps (prepare, release, preview, recording, camera switches) and for
     * several listener setters, so these do not interleave across threads.
     */
    public final Object syncOp = new Object();
    public MRecorderActions.AudioDataCallback mAudioDataCallback;
    public MRecorderActions.OnEncodeSizeChangeListener encodeSizeChangeListener;

    public EGLContext mSharedEGLContext;
    /**
     * Filled from MRConfig by initCoreParams and passed to the client's constructor; setVisualSize
     * and the rotation refreshes write into this same object later.
     */
    public MRCoreParameters mrCoreParameters = new MRCoreParameters();

    /**
     * Bound to the main looper so setFixedSize on the SurfaceHolder always runs on the UI thread;
     * release() removes anything still queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on every prepare(), so a second prepare() with a new MRConfig rewrites these values.
     * useCameraV2 is not set here; prepare() assigns it separately.
     */
    private void initCoreParams(MRConfig mrConfig) {
        mrCoreParameters.visualWidth = mrConfig.getVisualSize().getWidth();
        mrCoreParameters.visualHeight = mrConfig.getVisualSize().getHeight();
        mrCoreParameters.videoBitrate = mrConfig.getVideoBitRate();
        mrCoreParameters.videoFPS = mrConfig.getVideoFPS();
        mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
        mrCoreParameters.previewBufferCount = mrConfig.getPreviewBufferCount();
        mrCoreParameters.threadPauseTimeForData = mrConfig.getThreadPauseForData();
        mrCoreParameters.encoderGopMode = mrConfig.getEncoderGopMode();
        mrCoreParameters.scaleMode = mrConfig.getScaleMode();
        mrCoreParameters.scaleRatio = mrConfig.getScaleRatio();

        mrCoreParameters.useDefaultEncodeSize = mrConfig.getUseDefaultEncodeSize();
        mrCoreParameters.audioRecoderSampleRate = mrConfig.getAudioSampleRate();
        mrCoreParameters.audioRecoderChannelConfig = mrConfig.getAudioChannels();
        mrCoreParameters.audioBufferSize = mrConfig.getAudioBufferSize();
    }

    /**
     * Returns false for null or empty paths without touching the file system; otherwise it reports
     * whether the file exists.
     */
    private boolean isFileExist(String path){
        if (TextUtils.isEmpty(path))
            return false;
        return CommonUtils.fileExists(path);
    }

    public void addFilterToDestory(BasicFilter basicFilter) {
        if (mVideoClient != null) {
            mVideoClient.addFilterToDestroy(basicFilter);
        }
    }

    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback callback) {
        if (mVideoClient != null) {
            mVideoClient.focusOnRect(focusRect, callback);
        }
    }

    public void focusOnTouch(double rawX, double rawY, int width, int height) {
        focusOnTouch(rawX, rawY, width, height, true);
    }

    /**
     * The getters return 0 or false when there is no client, so callers cannot tell "no client"
     * apart from a real zero.
     */
    public int getCameraFPS() {
        return mVideoClient != null ? mVideoClient.getCameraFPS() : 0;
    }

    public int getCurrentZoomLevel() {
        return mVideoClient != null ? mVideoClient.getCurrentZoomLevel() : 0;
    }

    public int getMaxExposureCompensation() {
        return mVideoClient != null ? mVideoClient.getMaxExposureCompensation() : 0;
    }

    public int getMaxZoomLevel() {
        return mVideoClient != null ? mVideoClient.getMaxZoomLevel() : 0;
    }

    public int getMinExposureCompensation() {
        return mVideoClient != null ? mVideoClient.getMinExposureCompensation() : 0;
    }

    public int getRenderFPS() {
        return mVideoClient != null ? mVideoClient.getRenderFPS() : 0;
    }

    /**
     * Both rotation getters fall back to 90 degrees when there is no client.
     */
    public int getRestoreDegree() {
        return mVideoClient != null ? mVideoClient.getRestoreDegree() : 90;
    }

    public int getRotateDegree() {
        return mVideoClient != null ? mVideoClient.getRotateDegree() : 90;
    }

    /**
     * Does nothing if a client already exists. As a result, the session, AR flag and shared EGL
     * context passed to the constructor come only from the first creation, and later prepare()
     * calls reuse that client.
     */
    public void initVideoClient(MRCoreParameters mrCoreParameters) {
        if (mVideoClient != null) return;
        int version = android.os.Build.VERSION.SDK_INT;
        mVideoClient = new CameraPreviewManager(mrCoreParameters, isAR, mSession, mSharedEGLContext);
        MDLog.i("RecoderUtils", mrCoreParameters.toString() + " isAR = " + isAR, null);
    }

    public boolean isFrontCamera() {
        return mVideoClient != null && mVideoClient.isFrontCamera();
    }

    public boolean isSupportExposureAdjust() {
        return mVideoClient != null ? mVideoClient.isSupportExposureAdjust() : false;
    }

    public boolean isSupportFlashAutoMode() {
        return mVideoClient != null ? mVideoClient.isSupportFlashAutoMode() : false;
    }

    public boolean isSupportFlashOnMode() {
        return mVideoClient != null ? mVideoClient.isSupportFlashOnMode() : false;
    }

    public boolean isSupportZoom() {
        return mVideoClient != null ? mVideoClient.isSupportZoom() : false;
    }

    /**
     * A missing or empty model path is skipped silently, and the helper keeps whatever model it
     * had before.
     */
    public void loadBodyLandModel(boolean useCpuModel, String bodyModelPath) {
        if (isFileExist(bodyModelPath))
            BodyLandHelper.setModelTypeAndPath(useCpuModel,bodyModelPath);
    }

    public void loadFaceModel() {

    }

    /**
     * Returns false for a missing file; otherwise returns whatever the detector's loadModel
     * reports.
     */
    public boolean loadGestureModel(String gesturePath){
        if (isFileExist(gesturePath))
            return ObjectDetector.Singleton.sInstance.loadModel(gesturePath);
        return false;
    }
    public boolean loadHandGestureModel(String gesturePath){
        if (isFileExist(gesturePath))
            return HandGestureDetector.Singleton.sInstance.loadModel(gesturePath);
        return false;
    }

    /**
     * Stores the path in a static field without checking that the file exists, unlike the other
     * model loaders.
     */
    public void loadSegmentModel(String path) {
        SegmentHelper.modelPath = path;
    }

    @Override
    public void onVisualSizeChanged(int mSurfaceWidth, int mSurfaceHeight) {
        updateSurfaceSize(mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * Holds syncOp for the whole setup, so release() or a start call on another thread waits until
     * prepare() has finished.
     */
    public boolean prepare(final Context context, final int rgbaSize, final MRConfig mrConfig) {
        synchronized (syncOp) {
            this.mrConfig = mrConfig;
            // Core parameters must be filled before initVideoClient, because the same object is
            // handed to the client's constructor.
            initCoreParams(mrConfig);
            mrCoreParameters.useCameraV2 = useCameraVersion2;
            initVideoClient(mrCoreParameters);
            // From here on, each stored field and listener is pushed to the client, so values set
            // before prepare() take effect now.
            mVideoClient.setVisualSizeChangeListener(this);
            mVideoClient.setOnRecordingStartedListener(mOnRecordingStartedListener);
            mVideoClient.setOnRecordingStopedListener(mOnRecordingStoppedListener);
            mVideoClient.setOnCameraSetListener(cameraSetListener);
            mVideoClient.setAudioDataCallback(mAudioDataCallback);
            mVideoClient.setOnerrorListener(mOnErrorListener);
            mVideoClient.setOnErrorDotDataListener(mOnErrorDotDataListener);
            mVideoClient.setDoFaceDetected(doFaceDetect);
            mVideoClient.setFaceEyeScale(eyeScale);
            mVideoClient.setFaceThinScale(faceThinScale);
            mVideoClient.setWarpFaceType(warpType);
            mVideoClient.setDrawPointerDebug(drawPointerDebug);
            // The callback captures this call's mrConfig argument and copies its video rotation
            // into mrCoreParameters each time the client reports a parameter change.
            mVideoClient.setCheckParameterListener(new MRecorderActions.OnParameterChangedListener() {
                @Override
                public void onParameterChanged() {
                    mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
                }
            });
            mVideoClient.setOnFaceDetectedListener(facedetectedListener);
            mVideoClient.setTakePhotoListener(takePhotoListener);
            mVideoClient.setMmcvModelUploadListener(mmcvModelUploadListener);
            mVideoClient.setOnRenderFrameListener(mOnRenderFrameListener);
            mVideoClient.setOnBarenessCheckListener(barenessCheckListener);
            mVideoClient.setBarenessUploadListener(barenessUploadListener);
            mVideoClient.setOnFirstFrameRenderedListener(firstFrameRenderedListener);
            // Null values for flash mode, bareness paths and face model paths are skipped so the
            // client keeps its own defaults.
            if (flashMode != null)
                mVideoClient.setFlashMode(flashMode);
            mVideoClient.setNeedFeatureData(needFeatureData);
            mVideoClient.setOnFeatureDetectedListener(featureDetectedListener);
            mVideoClient.setFaceExpressionDetectSwitch(expressionSwitch);
            mVideoClient.setPreviewInfoListener(cameraPreviewInfo);

            mVideoClient.setOnEncodeSizeChangeListener(encodeSizeChangeListener);

            if (null != barenessModelPath)
                mVideoClient.setBarenessDetectModel(barenessModelPath);

            if (null != barenessImagePath)
                mVideoClient.setBarenessImagePath(barenessImagePath);

            if(null != faceDetectModePath)
                mVideoClient.setFaceDetectModelPath(faceDetectModePath);

            // Only a true value is pushed here; when the switch is false, the client keeps its
            // previous eye setting.
            if (eyeDetectSwitch)
                mVideoClient.setEyeClassicSwitch(eyeDetectSwitch);

            // The context must be set before the client's own prepare, which comes next.
            mVideoClient.setCameraContext(context);
            // A false result and a thrown exception both make this method return false. The client
            // is not released, so a later prepare() reuses it through initVideoClient.
            try {
                if (!mVideoClient.prepare(rgbaSize, mrConfig)) {
                    MDLog.i("RecoderUtils", "Recoder prepare failed !!!", null);
                    return false;
                }
            } catch (Exception e) {
                MDLog.e("RecoderUtils", "Record prepare failed ! ", e);
                return false;
            }
            MDLog.i("RecoderUtils", "Recoder prepare success !!!", null);
            return true;
        }
    }

    /**
     * Tears down in a fixed order: listeners are cleared while the client still exists, so the
     * nulls reach it, and then the client is released and dropped.
     */
    public void release() {
        synchronized (syncOp) {
            // Several setters called inside unsetListeners lock syncOp again; Java monitors are
            // reentrant, so this thread does not block on itself.
            unsetListeners();
            if (mVideoClient != null) {
                // Unregisters first so the client cannot call onVisualSizeChanged while it is
                // releasing.
                mVideoClient.setVisualSizeChangeListener(null);
                mVideoClient.release();
                mVideoClient = null;
            }
            if (mHolder != null) {
                // Clears the referent but keeps mHolder itself non-null, so a later
                // updateSurfaceSize logs and returns, and startPreview() throws until a new holder
                // is set.
                mHolder.clear();
            }
            // After this no posted resize is pending, and updateSurfaceSize can still use the
            // main-thread handler for posting.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Uses the MRConfig from the most recent prepare().
     */
    public void resetCamera(int mCameraType) {
        synchronized (syncOp) {
           if (mVideoClient != null)
               mVideoClient.resetCamera(mCameraType, mrConfig);
        }
    }

    public void selectFaceDetectFilter(BasicFilter basicFilter) {
        if (mVideoClient != null)
            mVideoClient.selectDetectFilter(basicFilter);
    }

    public void setAdjustBrightnessInterval(int interval) {
        if (mVideoClient != null) {
            mVideoClient.setAdjustBrightnessInterval(interval);
        }
    }

    public void setAudioDataCallback(MRecorderActions.AudioDataCallback callback) {
        synchronized (syncOp) {
            this.mAudioDataCallback = callback;
            if (mVideoClient != null)
               mVideoClient.setAudioDataCallback(mAudioDataCallback);
        }
    }

    public void setAwlFaceType(int warpType) {
        this.warpType = warpType;
        if (mVideoClient != null)
            mVideoClient.setWarpFaceType(this.warpType);
    }

    public synchronized void setBackGroundMusic(boolean enable) {
        if (mVideoClient != null)
            mVideoClient.setBackGroundMusic(enable);
    }

    public synchronized void setBackGroundMusicPath(String path, int fadeInTime, int fadeOutTime) {

    }

    public void setBarenessDetectModel(String model) {
        this.barenessModelPath = model;
        if (mVideoClient != null)
            mVideoClient.setBarenessDetectModel(barenessModelPath);
    }

    public void setBarenessUploadImagePath(String barenessImagePath) {
        this.barenessImagePath = barenessImagePath;
        if (mVideoClient != null)
            mVideoClient.setBarenessImagePath(barenessImagePath);
    }

    public void setBarenessUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.barenessUploadListener = listener;
        if (mVideoClient != null)
            mVideoClient.setBarenessUploadListener(barenessUploadListener);
    }

    /**
     * The body-warp, gesture, segment, zoom and similar calls are forwarded but not stored. A
     * value set before prepare() or after release() is therefore lost and not replayed.
     */
    public void setBodyWarpLegsLength(float factor) {
        if (mVideoClient != null)
            mVideoClient.setBodyWarpLegsLength(factor);
    }

    public void setBodyWarpScaleFactor(float factor) {
        if (mVideoClient != null)
            mVideoClient.setBodyWarpScaleFactor(factor);
    }

    public void setBodyWarpWidth(float factor) {
        if (mVideoClient != null)
            mVideoClient.setBodyWarpWidth(factor);
    }

    public void setDataRecycleModel(String model,String path,int modelNum) {
        if (mVideoClient != null)
            mVideoClient.setDataRecycleModel(model,path,modelNum);
    }

    public void setDigimonMode(boolean digimonMode, String withReferenceImage, String cardImage, String refImage) {
        if (mVideoClient != null)
            mVideoClient.setDigimonMode(digimonMode,withReferenceImage,cardImage,refImage);
    }

    public void setDoFaceDetect(boolean doFaceDetect) {
        synchronized (syncOp) {
            this.doFaceDetect = doFaceDetect;
            if (mVideoClient != null)
                mVideoClient.setDoFaceDetected(this.doFaceDetect);
        }
    }

    public void setDrawPointerDebug(boolean isDrawDebug) {
        drawPointerDebug = isDrawDebug;
        if (mVideoClient != null)
            mVideoClient.setDrawPointerDebug(drawPointerDebug);
    }

    public void setExposureCompensation(int compensation) {
        if (mVideoClient != null) {
            mVideoClient.setExposureCompensation(compensation);
        }
    }

    public void setEyeClassicSwitch(boolean isOpen){
        this.eyeDetectSwitch = isOpen;
        if (mVideoClient != null)
            mVideoClient.setEyeClassicSwitch(isOpen);
    }

    public void setFaceDetectModelPath(List<String> modePath) {
        this.faceDetectModePath =  modePath;
        if (mVideoClient != null)
            mVideoClient.setFaceDetectModelPath(modePath);
    }

    public void setFaceExpressionDetectSwitch(boolean doDetect) {
        expressionSwitch = doDetect;
        if (mVideoClient != null)
            mVideoClient.setFaceExpressionDetectSwitch(doDetect);
    }

    public void setFaceEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        if (mVideoClient != null)
            mVideoClient.setFaceEyeScale(eyeScale);
    }

    public void setFaceThinScale(float thinScale) {
        faceThinScale = thinScale;
        if (mVideoClient != null)
            mVideoClient.setFaceThinScale(faceThinScale);
    }

    /**
     * Example: with warpType 2, setFaceWarp(false) stores and sends 0, and a later
     * setFaceWarp(true) sends 0 again.
     */
    public void setFaceWarp(boolean useFaceWarp) {
        warpType = useFaceWarp ? warpType : 0;
        if (mVideoClient != null)
            mVideoClient.setWarpFaceType(warpType);
    }

    public void setFacedetectedListener(MRecorderActions.OnFacedetectedListener listener) {
        this.facedetectedListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnFaceDetectedListener(facedetectedListener);
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        if (mVideoClient != null)
            mVideoClient.setFlashMode(flashMode);
    }

    public void setGestureDetector(Boolean detector) {
        if (mVideoClient != null)
            mVideoClient.setGestureDetector(detector);
    }

    public void setMediaOutPath(String path) {
        synchronized (syncOp) {
            if (mVideoClient != null)
                mVideoClient.setMediaOutputPath(path);
        }
    }

    public void setMmcvModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.mmcvModelUploadListener = listener;
        if (mVideoClient != null)
            mVideoClient.setMmcvModelUploadListener(mmcvModelUploadListener);
    }

    public void setNeedBodyWrap(boolean needBodyWrap) {
        if (mVideoClient != null)
            mVideoClient.setNeedBodyWrap(needBodyWrap);
    }

    public void setNeedFeatureData(boolean needData) {
        this.needFeatureData = needData;
        if (mVideoClient != null)
            mVideoClient.setNeedFeatureData(needData);
    }

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener listener) {
        this.barenessCheckListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnBarenessCheckListener(barenessCheckListener);
    }

    public void setOnCameraSetListener(ICamera.onCameraSetListener cameraSetListener) {
        synchronized (syncOp) {
            this.cameraSetListener = cameraSetListener;
            if (mVideoClient != null)
                mVideoClient.setOnCameraSetListener(this.cameraSetListener);
        }
    }

    public void setOnEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener listener) {
        this.encodeSizeChangeListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnEncodeSizeChangeListener(listener);
    }

    public void setOnErrorDotDataListener(MRecorderActions.OnErrorDotDataListener listener) {
        this.mOnErrorDotDataListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setOnErrorDotDataListener(mOnErrorDotDataListener);
        }
    }

    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        this.mOnErrorListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnerrorListener(mOnErrorListener);
    }

    public void setOnFPSChangeListener(MRecorderActions.OnFpsChangeListener listener) {

    }

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        this.featureDetectedListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnFeatureDetectedListener(featureDetectedListener);
    }

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        firstFrameRenderedListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnFirstFrameRenderedListener(firstFrameRenderedListener);
    }

    public void setOnPreparedListener(MRecorderActions.OnPreparedListener listener) {

    }

    public void setOnRecordStartedListener(MRecorderActions.OnRecordStartListener listener) {
        synchronized (syncOp) {
            this.mOnRecordingStartedListener = listener;
            if (mVideoClient != null)
                mVideoClient.setOnRecordingStartedListener(mOnRecordingStartedListener);
        }
    }

    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (syncOp) {
            this.mOnRecordingStoppedListener = listener;
            if (mVideoClient != null)
                mVideoClient.setOnRecordingStopedListener(mOnRecordingStoppedListener);
        }
    }

    public void setOnRenderFrameListener(MRecorderActions.OnRenderFrameListener listener) {
        this.mOnRenderFrameListener = listener;
        if (mVideoClient != null)
            mVideoClient.setOnRenderFrameListener(mOnRenderFrameListener);
    }

    public void setOnTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
        if (mVideoClient != null)
            mVideoClient.setTakePhotoListener(takePhotoListener);
    }

    /**
     * Only records the holder; startPreview() with no arguments later takes its Surface and frame
     * size from it.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        synchronized (syncOp) {
            mHolder = new WeakReference<>(holder);
        }
    }

    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo previewInfo) {
        cameraPreviewInfo = previewInfo;
        if (mVideoClient != null)
            mVideoClient.setPreviewInfoListener(cameraPreviewInfo);
    }

    public void setRecoderSpeed(float speed) {
        if (mVideoClient != null)
            mVideoClient.setRecoderSpeed(speed);
    }

    public void setScreenWidthAndHeight(int width, int height, int cal) {
        if (mVideoClient != null)
            mVideoClient.setScreenWidthAndHeight(width, height, cal);
    }

    public void setSegmentDetect(boolean detect) {
        if (mVideoClient != null)
            mVideoClient.setSegmentDetect(detect);
    }

    /**
     * Only stores the values; they take effect when initVideoClient builds the client.
     */
    public void setSessionInfo(Session session, boolean isAR) {
        this.mSession = session;
        this.isAR = isAR;
    }

    /**
     * Read only when the client is constructed, so it must be set before the first prepare().
     */
    public void setSharedContext(EGLContext context) {
        mSharedEGLContext = context;
    }

    public void setUseAdjustLight(boolean useAdjustLight) {
        if (mVideoClient != null)
            mVideoClient.setUseAdjustLight(useAdjustLight);
    }

    /**
     * Applied at the next prepare(), which copies it into mrCoreParameters.
     */
    public void setUseCameraVersion2(boolean value) {
        useCameraVersion2 = value;
    }

    /**
     * The data-dot record of the beauty choice is updated only when a client exists, together with
     * the forwarded call.
     */
    public void setUseDokiBeauty(boolean useDokiBeauty) {
        if (mVideoClient != null) {
            mVideoClient.setUseDokiBeauty(useDokiBeauty);
            DataDotUtils.getInstance().getRecoderDataDotInfo().setCameraBeautyUseDoki(useDokiBeauty);
        }
    }

    public void setUseFace137(boolean use137Point) {
        if (mVideoClient != null)
            mVideoClient.setUseFace137(use137Point);
    }

    /**
     * Writes the size into mrCoreParameters and then asks the client to recompute. Returns the
     * client's resulting Size, or null when there is no client; the new values stay in
     * mrCoreParameters either way.
     */
    public Size setVisualSize(int visualWidth, int visualHeight) {
        mrCoreParameters.visualWidth = visualWidth;
        mrCoreParameters.visualHeight = visualHeight;
        if (mVideoClient != null)
            return mVideoClient.updateVisualSize();
        return null;
    }

    public void setZoomLevel(int zoom) {
        if (mVideoClient != null)
            mVideoClient.setZoomLevel(zoom);
    }

    /**
     * prepare() must have created the client first, because mVideoClient is used directly.
     */
    public void startPreview(Object holder) {
        synchronized (syncOp) {
            mVideoClient.startPreview(holder);
        }
    }

    /**
     * Does nothing, and never calls the listener, when there is no client.
     */
    public void startRecording(@Nullable String outputPath, MRecorderActions.OnRecordStartListener listener) {
        synchronized (syncOp) {
            if (mVideoClient != null) {
                // Rotation is refreshed from the config before each recording starts.
                mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
                // The stored start and stop listeners are registered again before every recording.
                mVideoClient.setOnRecordingStartedListener(mOnRecordingStartedListener);
                mVideoClient.setOnRecordingStopedListener(mOnRecordingStoppedListener);

                // A non-empty argument replaces the client's output path. A null or empty argument
                // falls back to a path set earlier through setMediaOutPath, and if none is set a
                // RuntimeException is thrown.
                if (!TextUtils.isEmpty(outputPath)) {
                    mVideoClient.setMediaOutputPath(outputPath);
                } else {
                    if (TextUtils.isEmpty(mVideoClient.getMediaOutPath())) {
                        MDLog.e("RecoderUtils", "Video Output is Null!", null);
                        throw new RuntimeException("Video Output is Null!");
                    }
                }
                mVideoClient.startRecording(listener);
            }
        }
    }

    /**
     * The segment and face-rig helpers are released even when there is no client.
     */
    public void stopPreview() {
        synchronized (syncOp) {
            if (mVideoClient != null) {
                mVideoClient.stopPreview();
            }
            SegmentHelper.release();
            FacerigHelper.releseFaceRigInfo();
        }
    }

    /**
     * Returns the client's recorded fragment, or null when there is no client.
     */
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (syncOp) {
            if (mVideoClient != null)
                return mVideoClient.stopRecording(listener);
            else
                return null;
        }
    }

    /**
     * Uses the MRConfig from the most recent prepare(), as resetCamera does.
     */
    public void switchCamera(int mCameraType) {
        synchronized (syncOp) {
            if (mVideoClient != null)
                mVideoClient.switchCamera(mCameraType, mrConfig);
        }
    }

    public void switchCameraRes(int width, int height, MRecorderActions.OnCameraResChangedListener listener) {
        if (mVideoClient != null) {
            mVideoClient.switchCameraReslution(width, height, listener);
        }
    }

    public void takePhoto(String outputPath, boolean useSoftWare, int waterX, int waterY, int quality, int waterVisibility){
        if (mVideoClient != null)
            mVideoClient.snapPicture(outputPath, useSoftWare, waterX, waterY, quality, waterVisibility);
    }

    /**
     * Example: calls with 720x1280 and then 1080x1920 made before the first posted runnable runs
     * make both runnables apply 1080x1920, because each one reads the fields when it runs.
     */
    public void updateSurfaceSize(int width, int height) {
        if (null == mHolder) {
            return;
        }
        // The posted runnable holds this strong reference, so the holder stays alive until the
        // main thread has run it.
        final SurfaceHolder holder = mHolder.get();
        if (holder == null) {
            MDLog.e("RecoderUtils", "UpdateSurfaceSize is failed because of the SurfaceHolder is null !!!", null);
            return;
        }
        surfaceHeight = height;
        surfaceWidth = width;

        handler.post(new Runnable() {
            @Override
            public void run() {
                holder.setFixedSize(surfaceWidth, surfaceHeight);
                MDLog.i("RecoderUtils", "The recoder surface width = " + surfaceWidth + " height = " + surfaceHeight, null);
            }
        });
    }

    /**
     * Clears only the record, error, camera-set and audio callbacks, in both the fields and the
     * client; other listener fields keep their values after release().
     */
    private void unsetListeners() {
        setOnRecordStartedListener(null);
        setOnRecordStoppedListener(null);
        setOnErrorListener(null);
        setOnPreparedListener(null);
        setOnCameraSetListener(null);
        setOnFPSChangeListener(null);
        setOnFPSChangeListener(null);
        setAudioDataCallback(null);
    }

    public void focusOnTouch(double rawX, double rawY, int width, int height, boolean LoadImg) {
        if (mVideoClient != null) {
            mVideoClient.focusOnTouch(rawX, rawY, width, height);
        }

    }

    /**
     * Stores the holder and starts the preview on its Surface; with no client, only the holder is
     * stored.
     */
    public void startPreview(SurfaceHolder holder) {
        synchronized (syncOp) {
            mHolder = new WeakReference<>(holder);
            if (mVideoClient != null) mVideoClient.startPreview(holder.getSurface());
        }
    }

    /**
     * Logs any Throwable and rethrows it, so the caller sees the original error.
     */
    public void startPreview() throws Throwable {
        synchronized (syncOp) {
            try {
                // Both a missing reference and a collected holder are reported as an invalid
                // surface holder.
                if (mHolder == null || mHolder.get() == null) {
                    MDLog.i("RecoderUtils", "Invalid surfaceHolder of recoder !!!", null);
                    throw new Exception("Invalid surfaceHolder");
                }
                mVideoClient.startPreview(mHolder.get().getSurface());
                // Runs after the preview has started, and sets the visual size to the surface
                // frame. For example, a 1080x1920 frame sets visualWidth to 1080 and visualHeight
                // to 1920. The returned Size is discarded.
                setVisualSize(mHolder.get().getSurfaceFrame().width(), mHolder.get().getSurfaceFrame().height());
            } catch (Throwable e) {
                MDLog.printErrStackTrace("RecoderUtils", e);
                throw e;
            }
        }
    }
}

/*
 * Defines the camera preview, recording, detection and beauty-effect calls that a recorder backend
 * offers, as one abstract base class. Every method has an empty body or returns false, 0 or null.
 * A subclass therefore overrides only the features it supports, and callers get inert defaults for
 * the rest.
 */
package com.talvetra.moment;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public abstract class CameraPreviewInterface {

    /**
     * Default false, so a backend that does not override this reports that preparation did not
     * succeed.
     */
    public boolean prepare(int cameraId, MRConfig config) throws Exception {
        return false;
    }

    /**
     * Default null; callers must handle a missing size when the subclass does not compute one.
     */
    public Size updateVisualSize() {
        return null;
    }

    public void startPreview(Object o) {}

    public void stopPreview() {}

    /**
     * Default false means no switch happened.
     */
    public boolean switchCamera(int cameraId, MRConfig config) {
        return false;
    }

    public void addFilterToDestroy(final BasicFilter filter) {}

    /**
     * Same default as switchCamera: false, with no camera change.
     */
    public boolean resetCamera(int cameraID, MRConfig config) {
        return false;
    }

    public void setScreenWidthAndHeight(int mScreenWidth, int mScreenHeight, int mOrientation) {}

    public void selectFilter(BasicFilter filter) {}

    public void selectDetectFilter(BasicFilter filter) {}

    public void setRecoderSpeed(float speed) {}

    public void setZoomLevel(int zoomRatio) {}

    /**
     * With isSupportZoom false and both zoom levels 0, the default zoom range is empty.
     */
    public int getMaxZoomLevel() {
        return 0;
    }

    public int getCurrentZoomLevel() {
        return 0;
    }

    public boolean isSupportZoom() {
        return false;
    }

    public boolean isFrontCamera() {
        return false;
    }

    public boolean isSupportFlashOnMode() {
        return false;
    }

    public boolean isSupportFlashAutoMode() {
        return false;
    }

    public void setFlashMode(String mode) {}

    public void setExposureCompensation(int exposureValue) {}

    /**
     * The default exposure range is 0 to 0, consistent with isSupportExposureAdjust returning
     * false.
     */
    public int getMaxExposureCompensation() {
        return 0;
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public boolean isSupportExposureAdjust() {
        return false;
    }

    public void focusOnTouch(double x, double y, final int previewWidth, final int previewHeight) {}

    /**
     * The overload adds snapPicture; both overloads are no-ops here, so one does not forward to
     * the other.
     */
    public void focusOnTouch(double x, double y, final int previewWidth, final int previewHeight,
                             boolean snapPicture) {}

    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback autoFocusCallback) {}

    /**
     * Camera and render FPS default to 0 when a backend does not measure them.
     */
    public int getCameraFPS() {
        return 0;
    }

    public int getRenderFPS() {
        return 0;
    }

    public void release() {}

    public void setOnRenderFrameListener(MRecorderActions.OnRenderFrameListener listener) {}

    public void setOnFaceDetectedListener(MRecorderActions.OnFacedetectedListener listener) {}

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {}

    public void setGestureDetector(Boolean enable) {}

    public void setOnerrorListener(MRecorderActions.OnErrorListener listener) {}

    public void setOnRecordingStartedListener(MRecorderActions.OnRecordStartListener listener) {}

    public void setOnRecordingStopedListener(MRecorderActions.OnRecordStoppedListener listener) {}

    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {}

    public void startRecording(MRecorderActions.OnRecordStartListener listenerlListener) {}

    /**
     * Default null: no fragment is produced when recording is not implemented.
     */
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener listener) {
        return null;
    }

    /**
     * The synchronized modifier locks the instance even for this empty body; Java does not inherit
     * it, so an override without the modifier is not synchronized.
     */
    public synchronized void setBackGroundMusic(boolean isNeedmusic) {}

    public void setVisualSizeChangeListener(VisualSizeChangeListener listener) {}

    public void setOnEncodeSizeChangeListener(final MRecorderActions.OnEncodeSizeChangeListener onEncodeSizeChangeListener) {}

    public void setCheckParameterListener(MRecorderActions.OnParameterChangedListener listener) {}

    public void setAdjustBrightnessInterval(int adjustBrightnessInterval) {}

    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo listener) {}

    public void snapPicture(final String saveDir, final boolean needSave, final int width, final int height,
                            final int quality, final int degree) {}

    public void setMediaOutputPath(String outputPath) {}

    /**
     * Default null even after setMediaOutputPath, because the setter stores nothing here.
     */
    public String getMediaOutPath() {
        return null;
    }

    public void setBarenessUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {}

    public void setFaceDetectModelPath(List<String> modelPath) {}

    public void setWarpFaceType(int faceWarpType) {}

    /**
     * Default false means the mode was not applied.
     */
    public boolean setDigimonMode(boolean enable, String ttfModelPath, String bgResPath, String bgConfigPath) {
        return false;
    }

    public void setUseAdjustLight(boolean useAdjustLight) {}

    public void setUseDokiBeauty(boolean useDokiBeauty) {}

    public void setMmcvModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {}

    public void setAudioDataCallback(MRecorderActions.AudioDataCallback listener) {}

    public void setDoFaceDetected(boolean isDoFaceDetected) {}

    public void setBarenessDetectModel(String barenessDetectModel) {}

    public void setBarenessImagePath(String barenessImagePath) {}

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener barenessCheckListener) {}

    public void setUseFace137(boolean useFace137) {}

    public void switchCameraReslution(final int width, final int height, MRecorderActions.OnCameraResChangedListener listener) {}

    public void setFaceExpressionDetectSwitch(boolean faceExpressionDetectSwitch) {}

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {}

    public void setCameraContext(Context context) {}

    public void setSegmentDetect(boolean enable) {}

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {}

    public void setNeedFeatureData(boolean isSetNeedFeatureData) {}

    public void setNeedBodyWrap(boolean isNeedSetNeedBodyWrap) {}

    /**
     * The parameter names carry the expected ranges, 1 to 2 here and 0 to 1 or 0 to 2 in the next
     * setters; nothing in this class checks them.
     */
    public void setBodyWarpLegsLength(float legLengthProgress_1_2) {}

    public void setBodyWarpWidth(float progress_0_1) {}

    public void setBodyWarpScaleFactor(float factor) {}

    public void setFaceEyeScale(float scaleValue_0_2) {}

    public void setFaceThinScale(float scaleValue_0_1) {}

    public void setOnErrorDotDataListener(MRecorderActions.OnErrorDotDataListener listener) {}

    public void setEyeClassicSwitch(boolean classicEyeSwitch) {}

    public void setDrawPointerDebug(boolean drawPointerDebug) {}

    public void setDataRecycleModel(String dataDir, String dataMd5Dir, int dataRecycleCnt) {}

    /**
     * Rotation and restore degrees both default to 0, meaning no rotation.
     */
    public int getRotateDegree() {
        return 0;
    }

    public int getRestoreDegree() {
        return 0;
    }
}

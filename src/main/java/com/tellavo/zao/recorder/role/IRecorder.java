/*
 * Declares the recorder operations the take-photo screen calls, while implementations hold the
 * camera and recording state. initWith hands over the Activity and the IRecordView that results
 * are reported to. The other calls cover lifecycle, photo and video capture, masks, zoom, flash,
 * focus and output settings. The interface itself fixes no call order.
 */
package com.tellavo.zao.recorder.role;

import android.app.Activity;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.dorviria.mcamera.mask.MaskModel;
import com.talvetra.moment.config.MRecorderActions;

/**
 * The role take-photo screen's recorder: preview, photo, zoom and flash, with the recording and
 * mask operations of the recorder it wraps.
 */
public interface IRecorder {

    void initWith(Activity activity, IRecordView recordView);

    boolean prepare();

    void startPreview();

    void onResume();

    void onPause();

    void release();

    void takePhoto();

    boolean isTakingPhoto();

    void startRecording();

    void cancelRecording();

    void stopRecording();

    void setStartRecorded(boolean startRecorded);

    boolean isStartRecorded();

    boolean isRecording();

    boolean finishRecord(MRecorderActions.OnRecordFinishedListener onRecordFinishedListener);

    void removeLast();

    void clearTempFiles();

    boolean addCustomTypeMaskModel(MaskModel maskModel);

    MaskModel getCurrentMaskModel();

    int getCurrentZoomLevel();

    int getMaxZoomLevel();

    void setZoomLevel(int scale);

    int getAvgBitrate();

    MRConfig getMRConfig();

    void setFlashMode(int mode);

    boolean supporFrontCamera();

    boolean supportFlash();

    boolean isFrontCamera();

    /**
     * Takes the touch point together with the width and height of the area it was measured in, so
     * the point can be related to that area.
     */
    void focusOnTouch(double x, double y, int width, int height);

    void setVideoOutputPath(String videoOutputPath);

    Size getVisualSize();

    void setSpeed(float speed);
}

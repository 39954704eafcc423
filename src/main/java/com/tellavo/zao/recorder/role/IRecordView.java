/*
 * Declares what the take-photo screen gives its driver and what the driver calls back. The screen
 * supplies the SurfaceHolder and CVInfoUpdateListener, and receives a photo result carrying a path
 * and an exception, plus hooks for camera, mask, playback and recording state. It holds no
 * behaviour; implementations decide how each call is handled.
 */
package com.tellavo.zao.recorder.role;

import android.view.SurfaceHolder;

import com.dorviria.mcamera.mask.MaskModel;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;

/**
 * The role take-photo screen as its RecordPresenter drives it: the preview surface, the detector's
 * face updates and the photo result, with the recording and mask callbacks of the recorder.
 */
public interface IRecordView {

    SurfaceHolder getHolder();

    CVInfoUpdateListener getCvInfoListener();

    void onTakePhoto(String photoPath, Exception e);

    void removeLast();

    int getCount();

    void finish();

    void faceDetected(boolean b);

    void onCameraSet();

    void onMaskModelSet(MaskModel maskModel);

    void playStateChanged(int playState, boolean b);

    void resetRecordButton(boolean b);

    void hidePreImageView();

    void onRecordStarted();

    void onRecordPaused();

    void onStartFinish();

    void refreshView(boolean b);

    long getMinDuration();

    boolean isVideoDurationValid();
}

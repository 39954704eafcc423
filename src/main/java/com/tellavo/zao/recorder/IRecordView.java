/*
 * Screen side of the recorder: it supplies the preview surface and the current beauty, filter and
 * camera values, and it receives the photo, first-frame, CV and preview callbacks.
 */
package com.tellavo.zao.recorder;

import android.view.SurfaceHolder;

import com.talvetra.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;

public interface IRecordView {

    SurfaceHolder getHolder();

    /**
     * 拍照结果回调
     */
    void onTakePhoto(String photoPath, Exception e);

    /**
     * 瘦脸
     */
    float getBeautyThinVal();

    /**
     * Filter id stored with each photo's beauty parameters.
     */
    String getCurFilterId();

    /**
     * 皮肤亮度
     */
    float getBeautySkinLightVal();

    /**
     * 获取当前摄像头
     */
    int getCurCameraDirection();

    /**
     * cv回调
     */
    CVInfoUpdateListener getCvInfoListener();

    /**
     * 首帧回调
     */
    void onFirstFrameShow();

    /**
     * 相机preview 回调
     */
    MultiRecorder.cameraPreviewInfo getPreviewInfoListener();
}

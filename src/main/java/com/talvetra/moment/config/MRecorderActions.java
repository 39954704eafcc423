/*
 * Collects the callback interfaces that recording, playback and processing code uses to report
 * back to the app. These cover capture results, recording lifecycle, errors, progress, detection
 * data and size changes. Each is a static nested interface, referred to as MRecorderActions.Name,
 * and the outer class holds no state or behaviour. Three of them pass the MomoRecorder that raised
 * the event, so one listener can serve several recorders.
 */
package com.talvetra.moment.config;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.core.glcore.config.PacketData;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.moment.recorder.MomoRecorder;

public class MRecorderActions {

    /**
     * Status and flag are raw ints whose values are defined by the code that fires this callback.
     */
    public static interface OnWiredHeadsetStatusListener {
        public void OnWiredHeadsetStatus(MomoRecorder recorder, int status, int flag);
    }

    public static interface OnSurroundMusicStatusListener {
        public void OnSurroundMusicStatus(MomoRecorder recorder, int status, int errorCode);
    }

    /**
     * Has the same completion shape as OnTakePhotoListener, but hands back the Bitmap itself
     * instead of an int return code.
     */
    public static interface OnTakePhotoInBitmapListener {
        /**
         * 截屏完成后输出Bitmap
         *
         * @param bitmap 当前渲染帧的Bitmap
         * @param e      截屏过程中出现的异常
         */
        public void onTakePhotoComplete(Bitmap bitmap, Exception e);
    }

    public static interface OnTakePhotoListener {
        /**
         * 截屏完成后，通知应用层
         *
         * @param retCode
         *            返回码
         * @param e
         *            截屏过程中出现的异常
         */
        public void onTakePhotoComplete(int retCode, Exception e);
    }

    /**
     * Release and stop are two separate notifications, so an implementer must handle both.
     */
    public static interface OnRecordStoppedListener {
        /**
         * 通知调用者推流销毁操作
         */
        public void onRecordReleased();
        /**
         *
         * 通知调用者推流关闭
         * */
        public void onRecordStopped();
    }

    /**
     * The three methods carry int progress, a string error and plain completion.
     */
    public static interface OnRecordFinishedListener {
        public void onFinishingProgress(int progress);
        public void onFinishError(String err);
        public void onRecordFinished();
    }

    public static interface OnErrorListener {
        /**
         * Invoked when an error occurs.
         *
         * @param mr
         *            the MRecord component the error pertains to
         * @param what
         * @param extra
         */
        public void onError(MomoRecorder mr, int what, int extra);
    }

    public static interface OnVideoPreviewSizeSetListener {
        public void onPreviewSizeSet(int width, int height);
    }

    public static interface OnCameraResChangedListener {
        public void onSwitchingResolutionCompleted();
    }

    public static interface OnCameraSetListener {
        public void OnCameraSet(Camera camera);
    }

    /**
     * Has the same (int, String) shape as the second onError of OnErrorDotDataListener.
     */
    public static interface onDotErrorListener {
        public void onFail(int nodeid, String err);
    }

    //播放器播放时监听函数
    public static interface OnPlayingStatusListener {
        public void onPlayingProgress(float v);
        public void onPlayingPaused();
        public void onPlayingFinished();
        public void onPlayingPtsMs(long pts);
    }

    //描点错误监听函数
    public static interface OnErrorDotDataListener {
        public void onError(int mode, String code, String msg);
        public void onError(int nodeid, String err);
    }

    //进度监听函数
    public static interface OnProcessProgressListener {
        public void onProcessFinished();
        public void onProcessProgress(float progress);
    }

    /**
     * Takes the same what/extra int pair as OnErrorListener, plus a text message.
     */
    public static interface OnProcessErrorListener {
        public void onErrorCallback(int what, int extra, String msg);
    }

    public static interface OnFacedetectedListener {
        public void onFaceDetected(boolean status);
    }

    /**
     * Detection data arrives as a raw byte array, and status as an int rather than
     * OnFacedetectedListener's boolean.
     */
    public static interface OnFeatureDetectedListener {
        public void onFeatureDetected(byte[] datas);
        public void onFaceDetectedStatus(int status);
    }

    /**
     * Has the same width/height shape as OnVideoPreviewSizeSetListener, but reports the encode
     * size.
     */
    public static interface OnEncodeSizeChangeListener {
        public void onEncodeSizeSet(int width, int height);

    }

    /**
     * The three events are a MMCVUploadModel carrying path, score and type, a recycle notice with
     * no data, and an int check-status code.
     */
    public static interface OnMMCVModelUploadListener {
        public void onMMCVModelUploadListener(MMCVUploadModel model);
        public void onDataRecycleCalled();
        public void onMMCVCheckStatus(int code);
    }

    public static interface OnBarenessCheckListener {
        public void onBarenessChecked();
    }

    /**
     * Set on the recorder for its prepare; the callers only ever clear it (pass null), so it
     * carries no callback yet.
     */
    public static interface OnPreparedListener {
    }

    //第一帧渲染成功监听
    public static interface OnFirstFrameRenderedListener {
        public void onFirstFrameRendered();
    }

    /**
     * This is the only callback here that returns a value: the frame bytes go in and the
     * implementer's MMCVInfo comes back.
     */
    public static interface OnRenderFrameListener {
        public MMCVInfo onUpdateRenderFrame(byte[] frameData);
    }

    public static interface AudioDataCallback {
        public void onAudioFrameReady(PacketData packetData);
    }

    public static interface DataProcessListener {
        public void onProcessFinished();
        public void onProcessError(int errorCode, Exception e);
        public void onProcessProgress(float progress);
    }

    /**
     * Reports the rate both as display text and as an int.
     */
    public static interface OnFpsChangeListener {
        public void onFpsInfoChanged(String fpsInfo, int fps);
    }

    public static interface OnParameterChangedListener {
        public void onParameterChanged();
    }

    /**
     * The boolean tells whether starting succeeded, so this one callback covers failure as well.
     */
    public static interface OnRecordStartListener {
        public void onRecordStarted(boolean started);
    }
}

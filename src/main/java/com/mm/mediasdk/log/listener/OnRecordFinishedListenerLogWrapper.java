/*
 * Wraps a record-finished listener so that a successful finish also writes the recorder log. All
 * three callbacks forward to the wrapped listener when it is non-null. Only onRecordFinished
 * writes a log.
 */
package com.mm.mediasdk.log.listener;

import com.talvetra.moment.config.MRecorderActions;
import com.mm.mediasdk.log.RecorderLogger;

/**
 * 视频录制完成回调接口添加打点
 */
public class OnRecordFinishedListenerLogWrapper implements MRecorderActions.OnRecordFinishedListener {

    public final MRecorderActions.OnRecordFinishedListener mOnRecordFinishedListener;

    public OnRecordFinishedListenerLogWrapper(MRecorderActions.OnRecordFinishedListener onRecordFinishedListener) {
        mOnRecordFinishedListener = onRecordFinishedListener;
    }

    @Override
    public void onRecordFinished() {
        if (mOnRecordFinishedListener != null) {
            mOnRecordFinishedListener.onRecordFinished();
        }
        // Written after the delegate returns, so if the delegate throws, no recorder log is saved.
        RecorderLogger.saveRecorderLog();
    }

    @Override
    public void onFinishingProgress(int progress) {
        if (mOnRecordFinishedListener != null) {
            mOnRecordFinishedListener.onFinishingProgress(progress);
        }
    }

    @Override
    public void onFinishError(String reason) {
        if (mOnRecordFinishedListener != null) {
            // Errors are only forwarded and are not passed to RecorderLogger.saveErrorLog.
            mOnRecordFinishedListener.onFinishError(reason);
        }
    }
}

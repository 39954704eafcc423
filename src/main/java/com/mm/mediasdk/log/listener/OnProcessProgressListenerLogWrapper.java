/*
 * Wraps a process-progress listener so that finishing also writes the video edit log. Calls go to
 * the wrapped listener when it is non-null, and the log is written after that listener returns.
 */
package com.mm.mediasdk.log.listener;

import com.talvetra.moment.config.MRecorderActions;
import com.mm.mediasdk.log.RecorderLogger;

/**
 * ClassName:  OnProcessProgressListenerLogWrapper
 * <p>
 * 视频编辑提交进度回调接口添加打点
 * </p>
 */
public class OnProcessProgressListenerLogWrapper implements MRecorderActions.OnProcessProgressListener {
    public final MRecorderActions.OnProcessProgressListener onProcessProgressListener;

    public OnProcessProgressListenerLogWrapper(MRecorderActions.OnProcessProgressListener onProcessProgressListener) {
        this.onProcessProgressListener = onProcessProgressListener;
    }

    @Override
    public void onProcessFinished() {
        if (onProcessProgressListener != null) {
            onProcessProgressListener.onProcessFinished();
        }
        // Runs after the delegate, so an exception thrown there skips the log.
        RecorderLogger.saveVideoEditLog();
    }

    @Override
    public void onProcessProgress(float progress) {
        if (onProcessProgressListener != null) {
            onProcessProgressListener.onProcessProgress(progress);
        }
    }
}

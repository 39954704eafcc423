/*
 * Forwards recorder error callbacks to RecorderLogger.saveErrorLog, merging code and message into
 * one text.
 */
package com.mm.mediasdk.log.listener.impl;

import com.mm.mediasdk.log.RecorderLogger;
import com.talvetra.moment.config.MRecorderActions;

/**
 * 错误上报埋点: the recorder's and the video processor's errors go to the recorder error log.
 */
public class OnErrorDotDataListenerImpl implements MRecorderActions.OnErrorDotDataListener {

    /** The mode is the error code; the code string is kept in front of the message. */
    @Override
    public void onError(int mode, String code, String msg) {
        // Code "E1" and message "timeout" give "E1: timeout"; string concatenation turns a null
        // code into "null: ...".
        RecorderLogger.saveErrorLog(mode, code + ": " + msg);
    }

    @Override
    public void onError(int nodeid, String err) {
        RecorderLogger.saveErrorLog(nodeid, err);
    }
}

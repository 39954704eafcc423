/*
 * Runs the memory check loop on the kit's worker thread: each 257 message triggers one check and
 * then schedules the next, so the loop continues until scheduling declines.
 */
package com.galravan.radar.memory.alert;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MemoryAlertHandler extends Handler {

    public final MemoryAlertKit kit;

    public MemoryAlertHandler(MemoryAlertKit kit, Looper looper) {
        super(looper);
        this.kit = kit;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 定时内存检测消息
        if (msg.what == 257) {
            kit.checkMemory();
            kit.scheduleCheck();
        }
    }

}

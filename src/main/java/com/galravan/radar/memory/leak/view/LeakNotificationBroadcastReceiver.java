/*
 * Handles a tap on the leak notification by running LeakManager's pendingTask if one is set;
 * otherwise the tap is only logged. The intent is first passed to VdsAgent.
 */
package com.galravan.radar.memory.leak.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galravan.radar.core.api.RadarLog;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 点击记录内存泄漏的Notification时，触发该Receiver
 */
public class LeakNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastServiceIntent(intent);
        RadarLog.info("LeakNotificationBroadcastReceiver on leak count notification clicked");
        Runnable runnable = LeakManager.getInstance().pendingTask;
        if (runnable != null) {
            runnable.run();
        }
    }
}

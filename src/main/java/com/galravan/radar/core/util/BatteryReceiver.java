/*
 * Receiver for battery broadcasts that copies the intent's "level" extra into its BatteryMonitor
 * and logs the value.
 */
package com.galravan.radar.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;

import com.galravan.radar.core.api.RadarLog;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Must be set before the receiver is registered, as BatteryMonitor does; onReceive
     * dereferences it.
     */
    public BatteryMonitor monitor;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastServiceIntent(intent);
        // A missing extra yields 0.
        int level = intent.getIntExtra("level", 0);
        monitor.level = level;
        RadarLog.log(CommonUtils.newBuilderString("battery update: ").append(monitor.level).toString());
	}
}

/*
 * Singleton that keeps the last battery level from ACTION_BATTERY_CHANGED broadcasts, through a
 * BatteryReceiver it registers at construction, and can also read capacity directly from
 * BatteryManager.
 */
package com.galravan.radar.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.galravan.radar.core.Radar;

public class BatteryMonitor {

	/**
	 * Written by BatteryReceiver; stays 0 until the receiver first sets it.
	 */
	public int level;

	private BatteryMonitor() {
		BatteryReceiver receiver = new BatteryReceiver();
		// The back-reference is set before registration because onReceive writes through it.
		receiver.monitor = this;
		Radar.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public int getBatteryCapacity() {
		BatteryManager manager = (BatteryManager) Radar.getContext().getSystemService(Context.BATTERY_SERVICE);
		// Reads the capacity property live from the system service, separately from the
		// broadcast-fed level.
		return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

	public static BatteryMonitor getInstance() {
		return BatteryHolder.instance;
	}

	public static class BatteryHolder {

		public static BatteryMonitor instance = new BatteryMonitor();
	}

}

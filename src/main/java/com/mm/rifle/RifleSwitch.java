/*
 * Global switch. The first time it is enabled, reportCodeBoot sends the code start report through
 * CosmosUploader, and codeBootReported keeps that to once per process.
 */
package com.mm.rifle;

import android.content.Context;

public class RifleSwitch {
	public static boolean enabled = false;
	public static boolean codeBootReported = false;
	public static void setEnabled(boolean on) {
		if (on == enabled) return;
		enabled = on;
		if (on) {
			reportCodeBoot();
		}
	}
	public static void reportCodeBoot() {
		if (enabled && !codeBootReported) {
			Logger.info("Rifle", "reportCodeBoot");
			CosmosUploader.reportCodeStart();
			codeBootReported = true;
		}
	}
	public static boolean isEnabled() {
		return enabled;
	}
	/**
	 * Ignores the context and always returns the same constant.
	 */
	public static String readDefaultImei(Context ctx) {
		Logger.info("Rifle", "read default imei");
		return "rifle_default_address";
	}
}

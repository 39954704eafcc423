/*
 * Static helpers read device, SIM, radio, Wi-Fi and build facts from Android system services,
 * hidden system properties, /proc/cpuinfo and the system build.prop file. Many of the methods
 * fetch TelephonyManager or WifiManager through AppContext.sContext, so that context must be set
 * before they are called. Failures come back as different fallbacks depending on the method (empty
 * string, 0, null or "unknown"), so callers must check each result on its own terms. The only
 * shared state is the cached isFlyme flag.
 */
package com.mm.mmutil;

import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.log.Log4Android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class BaseDeviceUtils {
	/**
	 * Cache for isFlyme(): -1 means not yet checked, 0 means not Meizu, 1 means Meizu; it is
	 * public, so any caller can overwrite it.
	 */
	public static int isFlyme = -1;

	public static String getAndroidId() {
		String androidId = "";
		// Returns the empty string when the lookup throws, for example when AppContext.sContext is
		// still null.
		try {
			androidId = Settings.Secure.getString(AppContext.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			Log4Android.getInstance().e(e);
		}
		return androidId;
	}

	public static String getBSSID() {
		WifiManager wm = (WifiManager) AppContext.sContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		return wi.getBSSID();
	}

	public static String getBaseband() {
		try {
			// SystemProperties is not public SDK API, so it is reached by reflection; get(key,
			// default) yields "no message" when the baseband property is unset, while any
			// reflection failure falls through to null.
			Class<?> cl = Class.forName("android.os.SystemProperties");
			Object invoker = cl.newInstance();
			Method m = cl.getMethod("get", new Class[] { String.class, String.class });
			Object result = m.invoke(invoker, new Object[] { "gsm.version.baseband", "no message" });
			if (null != result) {
				return result.toString();
			}
		} catch (Throwable e) {

		}
		return null;
	}

	public static String getBrand() {
		if (!TextUtils.isEmpty(Build.BRAND)) {
			return Build.BRAND;
		}
		// "unknown" is returned when Build.BRAND is null or empty.
		return "unknown";
	}

	public static int getCameraNumbers() {
		return Camera.getNumberOfCameras();
	}

	public static int getCellid() {
		int cellid = 0;
		TelephonyManager tm = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Only GSM and CDMA locations are handled; any other type, a null location or an
			// exception leaves the result at 0.
			if (tm.getCellLocation() instanceof GsmCellLocation) {
				GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
				if (gcl != null) {
					cellid = gcl.getCid();
				}
			} else if (tm.getCellLocation() instanceof CdmaCellLocation) {
				CdmaCellLocation gcl = (CdmaCellLocation) tm.getCellLocation();
				if (gcl != null) {
					cellid = gcl.getBaseStationId();
				}
			}
		} catch (Exception e) {
		}
		return cellid;
	}

	public static String getCpuName() {
		FileReader fileReader = null;
		try {
			try {
				fileReader = new FileReader("/proc/cpuinfo");

				BufferedReader reader = new BufferedReader(fileReader);

				// Only the first line of /proc/cpuinfo is read; splitting with limit 2 cuts at the
				// first colon followed by whitespace, so "Processor\t: ARMv7 rev 1" yields "ARMv7
				// rev 1".
				String textLine = reader.readLine();
				String keyword=":\\s+";

				String[] pairs = textLine.split(keyword, 2);

				for (int i = 0; i < pairs.length; i++) {
				}
				return pairs[1];
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} finally {
			IOUtils.closeQuietly(fileReader);
		}

		// Reached when opening or reading the file throws an IOException.
		return null;
	}

	public static String getIMSI() {
		TelephonyManager tm = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	public static String getMAC() {
		String result = "";
		WifiInfo mWifiInfo;
		WifiManager mWifiManager;
		try {
			mWifiManager = (WifiManager) AppContext.sContext.getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWifiManager.getConnectionInfo();
			// The empty string is returned when there is no connection info, the address is empty,
			// or the lookup throws.
			if (mWifiInfo != null && !TextUtils.isEmpty(mWifiInfo.getMacAddress())) {
				result = mWifiInfo.getMacAddress();
			}
		} catch (Exception e) {

		}
		return result;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			return telephonyManager.getLine1Number();
		}
		return "";
	}

	public static String getRadioDetail() {
		String rv = "";
		// Concatenation turns the integer network-type code into its decimal string.
		rv += ((TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
		return rv;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSimOperatorNumber() {
		String rv = "";
		TelephonyManager telephonyManager = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			return telephonyManager.getSimOperator();
		}
		return rv;
	}

	public static String getSimSubscriberId() {
		TelephonyManager telephonyManager = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			return telephonyManager.getSubscriberId();
		}
		return "";
	}

	public static String getSmsPayOperator() {
		String number = getSimOperatorNumber();
		String numberOperator = "";
		// Maps the MCC+MNC string from getSimOperatorNumber to a carrier label, so "46007" gives
		// "mobile"; any unlisted value, including null or empty, gives the empty string.
		if ("46001".equals(number) || "46006".equals(number)) {// 联通
			numberOperator = "unicom";
		} else if ("46000".equals(number) || "46002".equals(number) || "46007".equals(number)) {// 移动
			numberOperator = "mobile";
		} else if ("46003".equals(number) || "46005".equals(number)) {// 电信
			numberOperator = "telecom";
		}
		return numberOperator;
	}

	public static boolean isFlyme() {
		// Once cached, the answer is returned without reading the file again.
		if (isFlyme != -1) {
			return isFlyme == 1;
		}
		// Set to 0 before reading, so a missing or unreadable build.prop is cached as not Meizu.
		isFlyme = 0;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			Properties properties = new Properties();
			properties.load(stream);

			String manufacturer = properties.getProperty("ro.product.manufacturer", null);

			String brand = properties.getProperty("ro.product.brand", null);

			// Either property equal to "Meizu" marks the device; the comparison is case-sensitive.
			if (TextUtils.equals(manufacturer, "Meizu") || TextUtils.equals(brand, "Meizu")) {
				isFlyme = 1;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(stream);
		}
		return isFlyme == 1;
	}

	public static boolean isHasSimCard() {
		TelephonyManager telephonyManager = (TelephonyManager) AppContext.sContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			int simState = telephonyManager.getSimState();
			// Any state other than absent, such as unknown or PIN-locked, counts as having a SIM.
			if (simState != TelephonyManager.SIM_STATE_ABSENT) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHoneycomb() {
		int sdkInt = Build.VERSION.SDK_INT;
		return true;
	}

	public static boolean isJBVsersion() {
		int sdkInt = Build.VERSION.SDK_INT;
		return true;
	}

	// Mock location detection is disabled; always reports false.
	public static boolean isMockLocationSet() {
		int sdkInt = Build.VERSION.SDK_INT;
		return false;
	}

}

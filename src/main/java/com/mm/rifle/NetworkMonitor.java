/*
 * Reports the device's connection type as "wifi", "2g", "3g", "4g" or "unknown", and whether any
 * network is connected. The first getNetworkType call with a non-null context registers a
 * connectivity broadcast receiver. After that, getNetworkType returns a cached static value that
 * the receiver refreshes. queryNetworkType classifies the active NetworkInfo, and
 * isNetworkConnected scans all networks, falling back to hasConnectedNetworkInfo when
 * getAllNetworks is unavailable.
 */
package com.mm.rifle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.DeadSystemException;
import android.telephony.TelephonyManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor {
	public static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
	/**
	 * setNetworkType overwrites this cache until the next connectivity broadcast.
	 */
	public static String networkType = "unknown";
	public static String setNetworkType(String type) {
		networkType = type;
		return networkType;
	}
	public static String getNetworkType(final Context ctx) {
		if (ctx == null) {
			return "unknown";
		} else if (!receiverRegistered.getAndSet(true)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			networkType = queryNetworkType(ctx);
			ctx.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					VdsAgent.onBroadcastServiceIntent(intent);
					NetworkMonitor.networkType = queryNetworkType(context);
				}}, filter);
		}
		return networkType;
	}
	public static String queryNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		try {
			info = connManager.getActiveNetworkInfo();
		} catch (Exception ignore) {
		}
		String conn = "unknown";
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				conn = "wifi";
			} else {
				// On a non-wifi network, any subtype not listed leaves "unknown".
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_GSM:
						conn = "2g";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						conn = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_IWLAN:
						conn = "4g";
						break;
				}
			}
		}
		return conn;
	}
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		boolean isConnected = false;
		try {
			Network[] networks = connectivityManager.getAllNetworks();
			if (networks != null) {
				for(final Network network: networks) {
					NetworkInfo networkInfo = null;
					try {
						networkInfo = connectivityManager.getNetworkInfo(network);
					} catch (Exception ignored) {
					}
					if (networkInfo == null) continue;
					if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
						// Returns on the first CONNECTED network; a network whose info lookup
						// fails or is null is skipped.
						return true;
					}}}
		} catch (NoSuchMethodError e) {
			isConnected = hasConnectedNetworkInfo(connectivityManager);
		} catch (Throwable e) {
			Logger.printError("Rifle", e);
			// A DeadSystemException on Android N or later counts as connected; every other failure
			// yields false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DeadSystemException.class.equals(e.getClass())) {
				isConnected = true;
			}
		}
		return isConnected;
	}
	/**
	 * Queries directly, without touching the cache or the receiver.
	 */
	public static String currentNetworkType(Context context) {
		return queryNetworkType(context);
	}
	public static boolean hasConnectedNetworkInfo(ConnectivityManager connectivityManager) {
		NetworkInfo[] infos;
		try {
			infos = connectivityManager.getAllNetworkInfo();
			if (infos == null) return false;
		} catch (Exception ignore) {
			return false;
		}
		for (NetworkInfo netInfo: infos) {
			if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}}
		return false;
	}
}

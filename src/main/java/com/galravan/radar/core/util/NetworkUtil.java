/*
 * Reports the current network as "wifi", "2g", "3g", "4g" or "unknown" and caches the result in a
 * static field. The first getNetworkType call with a non-null context queries ConnectivityManager
 * once and registers a CONNECTIVITY_ACTION receiver on the Radar context. That receiver re-queries
 * on each connectivity change, and later calls just return the cached value. queryNetworkType maps
 * the active network's type and subtype through a fixed table.
 */
package com.galravan.radar.core.util;

import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GSM;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galravan.radar.core.Radar;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkUtil {

    /**
     * getAndSet lets only the first caller register the receiver, even when calls run
     * concurrently.
     */
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);

	/**
	 * Cached result; "unknown" until the first query.
	 */
	public static String networkType = "unknown";

	public static String getNetworkType(Context context) {
		// A null context returns before the flag is set, so a later call with a real context can
		// still register.
		if (context == null) {
			return "unknown";
		}
        if (!receiverRegistered.getAndSet(true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // The initial value uses the caller's context, while the receiver is registered on
            // Radar.getContext().
            networkType = queryNetworkType(context);

            Radar.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    VdsAgent.onBroadcastServiceIntent(intent);
                    // Uses the context passed to onReceive, which shadows the outer parameter.
                    networkType = queryNetworkType(context);
                }
            }, intentFilter);
        }
		return networkType;
	}

	public static String queryNetworkType(Context context) {
		NetworkInfo activeNetInfo = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Exceptions from getActiveNetworkInfo are swallowed, which leaves activeNetInfo null and
		// the result "unknown".
		if (cm != null) try {
			activeNetInfo = cm.getActiveNetworkInfo();
		} catch (Exception ignored) {
		}
		if (activeNetInfo != null) {
			// Wi-Fi is decided by type alone; any other type is classified by its subtype.
			if (activeNetInfo.getType() == TYPE_WIFI) {
				return "wifi";
			} else {
				// Example: LTE gives "4g", HSPA gives "3g" and EDGE gives "2g". Subtypes not
				// listed fall out of the switch to "unknown".
				switch (activeNetInfo.getSubtype()) {
					case NETWORK_TYPE_UMTS:
					case NETWORK_TYPE_HSDPA:
					case NETWORK_TYPE_HSUPA:
					case NETWORK_TYPE_HSPA:
					case NETWORK_TYPE_HSPAP:
					case NETWORK_TYPE_EVDO_0:
					case NETWORK_TYPE_EVDO_A:
					case NETWORK_TYPE_EVDO_B:
					case NETWORK_TYPE_EHRPD:
					case NETWORK_TYPE_TD_SCDMA:
						return "3g";
					case NETWORK_TYPE_GPRS:
					case NETWORK_TYPE_EDGE:
					case 7: // NETWORK_TYPE_1xRTT
					case NETWORK_TYPE_CDMA:
					case 11: // NETWORK_TYPE_IDEN
					case NETWORK_TYPE_GSM:
						return "2g";
					case NETWORK_TYPE_LTE:
					case NETWORK_TYPE_IWLAN:
						return "4g";
				}
			}
		}
		// Reached when there is no ConnectivityManager, no active network, or an unlisted subtype.
		return "unknown";
	}
}

/*
 * Asks ConnectivityManager for the active network through AppContext.sContext, which must be set
 * first; no service and no active network both give false.
 */
package com.mm.mmutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.mmutil.app.AppContext;

public class NetUtils {

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

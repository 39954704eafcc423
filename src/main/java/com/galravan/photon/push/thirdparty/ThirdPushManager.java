/*
 * Gives the vendor pushes the SDK's application context through one shared instance.
 */
package com.galravan.photon.push.thirdparty;

import android.content.Context;

import com.galravan.photon.push.util.AppInfo;

/**
 * The vendor pushes' manager.
 */
public final class ThirdPushManager {

    public Context getContext() {
        return AppInfo.context;
    }

    /**
     * The instance is created when SingletonHolder is first accessed, and class initialization
     * makes that happen once.
     */
    public static final class SingletonHolder {
        public static final ThirdPushManager manager = new ThirdPushManager();
    }
}

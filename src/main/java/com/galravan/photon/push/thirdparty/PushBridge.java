/*
 * Base bridge whose getContext hands back the context held by the ThirdPushManager singleton.
 */
package com.galravan.photon.push.thirdparty;

import android.content.Context;

public abstract class PushBridge implements IPushBridge {
    @Override
    public Context getContext() {
        return ThirdPushManager.SingletonHolder.manager.getContext();
    }
}

/*
 * Holds the bridge that this vendor push reports to.
 */
package com.galravan.photon.push.thirdparty.huawei;

import com.galravan.photon.push.thirdparty.IPushBridge;

/**
 * Huawei push: reports to the bridge set here.
 */
public final class HWPushEngine {

    /**
     * Null until the SDK sets it, so reports cannot be delivered before then.
     */
    public static IPushBridge iPushBridge;
}

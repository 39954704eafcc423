/*
 * Callbacks a vendor push uses to report to the SDK: registration and unregistration results, its
 * token and pass-through messages, each tagged with the vendor's registration type.
 */
package com.galravan.photon.push.thirdparty;

import android.content.Context;

/**
 * What a vendor push (Huawei, Xiaomi, ...) reports to the push SDK.
 */
public interface IPushBridge {

    Context getContext();

    void onPushRegisterResult(int regType, int code, String token);

    void onUnRegisterResult(int regType, int resultCode);

    String getRegisteredToken();

    void onReceivePassThroughMessage(int regType, String text);
}

/*
 * A single static, unsynchronized slot: setting a new listener replaces any earlier one, and
 * clearing it is left to callers.
 */
package app.shared.data.config;

import app.core.common.payment.callback.PayResultListener;

/**
 * Where a WeChat payment in progress leaves its listener, for WXPayEntryActivity to pass WeChat's
 * answer on; null while no payment waits for one.
 */
public final class WxPayListenerHolder {

    public static PayResultListener payResultListener;

    private WxPayListenerHolder() {
    }
}

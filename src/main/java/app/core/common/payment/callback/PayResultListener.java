/*
 * Implementers get the response as the SDK's base BaseResp type.
 */
package app.core.common.payment.callback;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Hears WeChat's answer to a payment, as WXPayEntryActivity receives it.
 */
public interface PayResultListener {

    void onResp(BaseResp resp);
}

/*
 * Receives callbacks from the WeChat SDK for payments. onCreate builds an IWXAPI, registers the
 * app id and passes the launch intent to handleIntent with this activity as handler. onNewIntent
 * does the same for later intents sent to an existing instance. The SDK then calls onReq or
 * onResp; onResp forwards pay results to the listener kept in a static field of
 * WxPayListenerHolder. Each lifecycle step is logged.
 */
package com.zenmerex.pep.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.moxie.payment.inland.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.common.payment.callback.PayResultListener;
import app.shared.data.config.WxPayListenerHolder;

/**
 * Receives WeChat callbacks through the IWXAPIEventHandler methods below; the listener set in
 * WxPayListenerHolder gets pay results, and the screen closes after every response.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        MDLog.i("Payment", "WXPayEntryActivity---onCreate");
        // The same id string is used to create the API object and to register it on the next line.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");//注册appId
        // handleIntent may call onResp straight away, which finishes this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        MDLog.i("Payment", "WXPayEntryActivity-----onNewIntent");
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent);
        // Relies on wxApi having been set in onCreate, which runs before any new intent is
        // delivered.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MDLog.i("Payment", "WXPayEntryActivity---onPause");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        MDLog.i("Payment", "WXPayEntryActivity-----onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        MDLog.d("WXPayEntryActivity", "WXPayEntryActivity------onPayFinish, errCode = " + resp.errCode);
        // 支付结果或类型为 26 的响应
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX || resp.getType() == 26) {
            MDLog.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
            PayResultListener payResultListener = WxPayListenerHolder.payResultListener;
            // If no listener is set, the result is dropped, but the screen still closes.
            if (payResultListener != null) {
                payResultListener.onResp(resp);
            }
        }
        // Runs for every response, whether or not it was forwarded, so the screen never stays open
        // after a callback.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MDLog.i("Payment", "WXPayEntryActivity---onResume");
    }
}

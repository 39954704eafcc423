/*
 * Receives WeChat SDK callbacks, logs each lifecycle step, reports successful shares and closes
 * itself. Incoming intents are passed to ShareSdk with this activity as the handler argument.
 */
package com.zenmerex.pep.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.share.ShareHelper
import app.share.ShareSdk
import app.share.ShareWay

import com.galravan.mdlog.MDLog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MDLog.i("Payment", "WXEntryActivity---onCreate")
        // Passes the launching intent, with this activity as the event handler, to
        // ShareSdk.handleWxIntent.
        ShareSdk.handleWxIntent(intent, this)
    }

    @Instrumented
    override fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)
        super.onNewIntent(intent)
        MDLog.i("Payment", "WXEntryActivity---onNewIntent")
        // A null new intent is only logged and not handed on.
        if(intent != null) {
            ShareSdk.handleWxIntent(intent, this)
        }
    }

    override fun onPause() {
        super.onPause()
        MDLog.i("Payment", "WXEntryActivity---onPause")
    }

    override fun onReq(p0: BaseReq?) {
        MDLog.i("Payment", "WXEntryActivity---onReq")
    }

    override fun onResp(resp: BaseResp?) {
        MDLog.i("Payment", "WXEntryActivity---onResp")
        // Only a successful response is reported; sessionShare decides which share-way description
        // is sent.
        if(resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK){
            if(ShareHelper.sessionShare) {
                ShareHelper.reportShareSuccess(ShareWay.SHARE_WAY_WEIXIN.desc)
            } else {
                ShareHelper.reportShareSuccess(ShareWay.SHARE_WAY_WEIXIN_FRIEND.desc)
            }
        }
        // The activity finishes whether or not the share succeeded, including when the response is
        // null.
        finish()
    }

    override fun onResume() {
        super.onResume()
        MDLog.i("Payment", "WXEntryActivity---onResume")
        // The activity finishes on every resume, so it closes as soon as it returns to the
        // foreground.
        finish()
    }
}

/*
 * Gates subscription purchase on login, then opens the payment panel. initView sends signed-out
 * users to LoginActivity with signin_source purchase_premium and finishes. Signed-in users get
 * PayPanelFragment.newInstance(2), shown with tag subscription_purchase. A PaymentMarker listener
 * is attached only when AppGlobals.subscriptionPanelEnabled is true.
 */
package com.zenmerex.moxie.flutter

import android.content.Intent
import app.core.base.globals.AppGlobals
import app.payment.PaymentMarker
import com.tellavo.framework.base.BaseActivity
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.login.LoginActivity
import com.zenmerex.moxie.payment.view.PayPanelFragment

class FlutterPaymentActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        if (!AccountManager.instance().isLogin()) {
            val intent = Intent(this, LoginActivity::class.java).apply {
                putExtra("signin_source", "purchase_premium")
            }
            startActivityForResult(intent, 6000)
            finish()
            return
        }
        // Both branches below show the panel with the same argument and tag. They differ only in
        // whether the listener is set.
        val fragmentManager = supportFragmentManager
        val paymentPanelListener = object : PaymentMarker {

        }
        val paymentPanelEnabled = AppGlobals.subscriptionPanelEnabled
        if (!paymentPanelEnabled) {
            PayPanelFragment.newInstance(2)
                .show(fragmentManager, "subscription_purchase")
        } else {
            if (AccountManager.instance().isLogin()) {
               PayPanelFragment.newInstance(2).apply {
                    show(fragmentManager, "subscription_purchase")
                    setPaymentPanelListener(paymentPanelListener)
                }
            } else {
                AccountManager.instance().gotoLogin(AppGlobals.context, "purchase_premium")
            }
        }
    }
}

/*
 * Runs the subscription screen: it loads the product configuration, starts purchases and checks a
 * pending payment order each time the screen resumes. purchase needs a logged-in account.
 * Otherwise it starts login with a PurchaseAction as callback. Once logged in, PayHelper.pay
 * fetches payment info and then paymentCall.pay runs with a SubscribeAction that reports back
 * here. On resume, the pending flag, timestamp and order id in per-user KV storage decide whether
 * the server is asked about the order, and the flag is reset whichever way it goes.
 */
package com.zenmerex.moxie.payment.presenter

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import app.login.LoginCallback
import app.payment.api.PaymentApi
import subscribe.product.Product
import app.payment.subscribe.ProductSubscriber
import app.payment.subscribe.PurchaseAction
import app.payment.subscribe.SubscribeAction
import subscribe.view.SubscribeView
import app.pay.sdk.helper.PayHelper
import com.galravan.mdlog.MDLog
import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.payment.bean.PurchaseParams
import com.zenmerex.moxie.payment.contract.SubscribeContract
import kotlin.math.abs

class SubscribePresenter(val view: SubscribeView, lifecycle: Lifecycle)
  : BasePresenter(lifecycle),
    SubscribeContract.Presenter {

    /**
     * Holds the PurchaseAction from the latest logged-out purchase; it is what gotoLogin receives.
     */
    var loginCallback: LoginCallback? = null

    override fun loadProducts(callback: (List<Product>) -> Unit) {
        // ProductSubscriber gets the transaction config response and hands the products to
        // callback.
        subscribe(ApiClient.create(PaymentApi::class.java).transactionConfig, ProductSubscriber(callback, view))
    }

    override fun purchase(purchaseParams: PurchaseParams) {
        if (AccountManager.instance().isLogin) {
            view.showLoadingView()
            // The view's context must be an Activity, or this cast throws.
            val activity = view.getContext() as Activity
            PayHelper.pay(activity, purchaseParams.channel, purchaseParams.productId) { success, code, orderId, extra, paymentCall ->
                if (success) {
                    view.hideLoadingView()
                    // The loading view is hidden before the payment call, and SubscribeAction
                    // reports its outcome to this presenter.
                    paymentCall.pay(activity, SubscribeAction(
                            purchaseParams.productId,
                            orderId,
                            purchaseParams.channel,
                            activity,
                            this))
                } else {
                    view.hideLoadingView()
                    if (code == 6008) {
                        Toaster.show("您已订阅优先服务", 0)
                    } else {
                        Toaster.show("获取支付信息失败", 0)
                    }
                }
            }
        } else {
            loginCallback = PurchaseAction(this, purchaseParams)
            AccountManager.instance().gotoLogin(view as Activity, 6000, "purchase_premium",
              " 请登录注册后继续支付", loginCallback)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun cancel() {
    }

    override fun onResume() {
        MDLog.e("Payment", "SubscribePresenter---onResume")
        // A null context skips the check entirely.
        val activity = view.getContext() as Activity?
        activity?.runOnUiThread {
            checkPendingPayment()
        }
    }

    private fun checkPendingPayment() {
        MDLog.e("Payment", "SubscribePresenter---onResume---check")
        val needCheck = KV.getUserBool("pay_wx_need_check", false)
        val lastCheckTime = KV.getUserLong("pay_wx_last_contract_pay_time", 0L)
        val orderId = KV.getUserString("pay_wx_pending_order_id", null)
        // Example: a timestamp taken 2 minutes ago gives 120000, which is under 300000, so it
        // passes. Because of abs, a timestamp up to 5 minutes in the future passes too.
        val checkOk = needCheck && abs(lastCheckTime - System.currentTimeMillis()) < 5 * 60 * 1000 && !TextUtils.isEmpty(orderId)
        if (checkOk) {
            view.showOrderChecking()
            PayHelper.checkOrder(view.getContext(), orderId) { success, _ ->
                MDLog.e("Payment", "SubscribePresenter---serverCheck---$success")
                // Cleared before the result is shown, so a later resume does not check the same
                // order again.
                KV.saveUserValue("pay_wx_need_check", false)
                val activity = view.getContext() as Activity?
                activity?.runOnUiThread {
                    notifyViewOfResult(success)
                }
            }
        } else {
            // A missing, stale or incomplete pending record is given up rather than kept for
            // later.
            KV.saveUserValue("pay_wx_need_check", false)
        }
    }

    private fun notifyViewOfResult(success: Boolean) {
        // The channel and product id were saved with the pending order, and both default to "".
        val channel = KV.getUserString("pay_wx_pending_product_channel", "")!!
        val productId = KV.getUserString("pay_wx_pending_product_id", "")!!
        MDLog.e("Payment", "SubscribePresenter---callback to view---$success")
        if (success) {
            Toaster.show("订阅成功", 0)
            view.showError(channel, productId)
        } else {
            view.showResult(-2, "未支付成功", productId)
        }
    }

}

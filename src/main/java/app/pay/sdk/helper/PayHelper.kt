package app.pay.sdk.helper

import android.app.Activity
import android.content.Context
import app.device.AppStorage
import app.device.DeviceIds
import app.net.ApiClient
import app.payment.PayCallback
import app.payment.PaymentCallback
import app.payment.ServerCheckCallback
import app.payment.ServerCheckTask
import app.payment.api.TransactionPayApi
import com.mm.mmutil.task.ThreadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The payment calls of the subscribe flow: create an order on the server for a product and a
 * channel ("weixin" / "alipay"), and check a paid order with the server.
 */
object PayHelper {

    /**
     * Creates the order; [callback] gets the trade number and the channel that pays it, or a
     * failure with the server's code (6008: already subscribed).
     */
    fun pay(activity: Activity?, channel: String, productId: String, callback: PayCallback) {
        ApiClient.create(TransactionPayApi::class.java)
            .createTransaction(channel, DeviceIds.getUserId(activity ?: AppStorage.application), productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PaymentCallback(channel, callback))
    }

    /**
     * Polls the server's receipt check for [tradeNo] off the main thread; [callback] runs on that
     * thread with the result.
     */
    fun checkOrder(context: Context?, tradeNo: String?, callback: ServerCheckCallback) {
        ThreadUtils.execute(ThreadUtils.TYPE_INNER, ServerCheckTask(context, tradeNo, callback))
    }
}

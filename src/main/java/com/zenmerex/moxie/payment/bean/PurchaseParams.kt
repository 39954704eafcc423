/*
 * Carries the payment channel and product id that SubscribePresenter.purchase hands to
 * PayHelper.pay and SubscribeAction.
 */
package com.zenmerex.moxie.payment.bean

data class PurchaseParams(
        val channel: String,
        val productId: String
)

/*
 * Contract for loading products through a list callback, purchasing with PurchaseParams, and
 * cancelling.
 */
package app.payment

import subscribe.product.Product
import com.zenmerex.moxie.payment.bean.PurchaseParams

interface SubscribeCallback{
    fun loadProducts(onCallback : ((List<Product>)->Unit))
    fun purchase(params: PurchaseParams)
    fun cancel()
}

/*
 * Flattens a successful API response's ProductConfig into one product list and hands it to the
 * callback; the payload is cast to ApiResult and its data to ProductConfig.
 */
package app.payment.subscribe

import subscribe.product.Product
import subscribe.product.ProductConfig
import subscribe.view.SubscribeView
import com.tellavo.framework.mvp.BaseSubscriber
import app.api.ApiResult

class ProductSubscriber(private val callback: ((List<Product>) -> Unit), view: SubscribeView) : BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = (o as ApiResult<*>?)?.data as ProductConfig?
        callback.invoke(mutableListOf<Product>().apply {
            // Each sub group's ids are added first as type "sub", then single ids as "single", all
            // with a null price; a null config gives an empty list.
            result?.subGroup?.forEach {
                it.productIdList.forEach { id ->
                    add(Product(id, "sub", null))
                }
            }
            result?.singleProductIdList?.forEach {
                add(Product(it, "single", null))
            }
        })
    }

}

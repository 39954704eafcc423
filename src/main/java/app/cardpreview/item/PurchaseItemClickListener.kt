/*
 * Handles a tap on a purchase list item. It tracks clip_purchase_click with the clip's id, its
 * type, an optional name and the link title, then opens the purchase URL in WebActivity.
 */
package app.cardpreview.item

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.home.cardpreview.adapter.CardPurchaseItemModel

class PurchaseItemClickListener(val itemModel: CardPurchaseItemModel) : MClickListener() {
    override fun onSingleClick(view: View) {
        HashMap<String, String>().apply {
            put("clip_id", itemModel.cardDetail.clipId)
            put("clip_type", itemModel.cardDetail.type.toString())
            // clip_name is added only when the title is non-null; here cardDetail is read directly
            // rather than through let.
            itemModel.cardDetail.title?.run {
                put("clip_name", this)
            }
            put("link_title", itemModel.purchaseInfo.title)
            Statistics.trackEvent("clip_purchase_click", this)
        }
        WebActivity.startWebUrl(itemModel.context, itemModel.purchaseInfo.url)
    }
}

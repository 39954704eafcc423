/*
 * Handles a tap on a purchase link in the image header. It tracks a clip_purchase_click event with
 * the clip's id, its type, an optional name and the link title, then opens the link URL in
 * WebActivity.
 */
package app.cardpreview.item

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.bean.PurchaseInfo

class PurchaseClickListener(
    val itemModel: CardPreImgHeaderItemModel,
    val purchaseInfo: PurchaseInfo,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        // Without card details nothing is tracked, but the link still opens.
        itemModel.cardDetail?.let { detail ->
            HashMap<String, String>().apply {
                put("clip_id", detail.clipId)
                put("clip_type", detail.type.toString())
                // clip_name is added only when the title is non-null.
                detail.title?.run {
                    put("clip_name", this)
                }
                put("link_title", purchaseInfo.title)
                Statistics.trackEvent("clip_purchase_click", this)
            }
        }
        WebActivity.startWebUrl(itemModel.context, purchaseInfo.url)
    }
}

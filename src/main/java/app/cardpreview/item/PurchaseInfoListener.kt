/*
 * Waits for a layout pass, then adds one purchase view per PurchaseInfo to the image header model.
 */
package app.cardpreview.item

import android.view.ViewTreeObserver
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.bean.PurchaseInfo

class PurchaseInfoListener(
    val itemModel: CardPreImgHeaderItemModel,
    val purchaseInfos: ArrayList<PurchaseInfo>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering from the container's observer first keeps later layout passes from adding
        // the views again.
        itemModel.purchaseContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        purchaseInfos.forEach {
            itemModel.addPurchaseView(it)
        }
    }
}

/*
 * After a layout pass, sets the image header's corner radii and then calls selectPage(-1) on the
 * model. With no title, every corner is square; with a title, only the top two corners are rounded
 * by 16dp.
 */
package app.cardpreview.item

import android.view.ViewTreeObserver
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel

class RoundCornerLayoutListener(
    val layout: RoundRatioLayout,
    val itemModel: CardPreImgHeaderItemModel,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first, so this work runs once per registration.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)

        if (!itemModel.showTitle) {
            layout.setCornerRadius(0f)
        } else {
            // dip2px converts 16dp into pixels for the device's screen density.
            val topCorner = UIUtil.dip2px(16f).toFloat()
            layout.apply {
                setCornerRadius(0f)
                setlTCornerRadius(topCorner)
                setrTCornerRadius(topCorner)
                setbRCornerRadius(0f)
                setbLCornerRadius(0f)
            }
        }
        itemModel.selectPage(-1)
    }
}

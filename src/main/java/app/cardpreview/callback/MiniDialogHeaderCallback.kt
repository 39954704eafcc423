/*
 * Header listener for the mini preview dialog: a double click on the card sends a like toggle
 * through the login guard, and the layout measurement callback does nothing.
 */
package app.cardpreview.callback

import android.view.View
import app.login.LoginGuard
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog

class MiniDialogHeaderCallback(private val dialog: CardPreviewMiniDialog) : CardPreImgHeaderItemModel.OnCardActionListener {
    override fun onDoubleClick() {
        dialog.cardDetail ?: return
        dialog.cardDetail.apply {
            // A card whose clip was removed can only be unliked, not liked.
            if (isClipRemoved) {
                if (!isLike) {
                    return
                }
            }

            LoginGuard.checkLogin(
                    dialog.activity!!,
                    MiniDialogLikeCallback(dialog)
            )
        }
    }

    override fun onLayoutMeasured(containerView: View, cardPreImg: View, x: Int, y: Int) {

    }
}

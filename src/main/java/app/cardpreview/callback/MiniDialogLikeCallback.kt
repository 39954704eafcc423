/*
 * Login callback for the mini dialog: an unliked card is reloaded with the like flag set, while an
 * already liked card only replays the like animation.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog

class MiniDialogLikeCallback(private val dialog: CardPreviewMiniDialog) : LoginCallback {
    override fun onLoginRequired() {
        dialog.cardDetail.also { detail:CardDetail ->
            if (!detail.isLike) {
                dialog.loadCardPreview(!detail.isLike, false)
            } else {
                dialog.cardPreImgHeaderItemModel.playLikeAnim()
            }
        }
    }
}

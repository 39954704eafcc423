/*
 * When login is required, reloads the mini dialog's card preview with skipRefresh set and refresh
 * set to the opposite of the current like flag.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog

/**
 * 收藏回调
 */
class CardPreviewLikeCallback2(private val dialog: CardPreviewMiniDialog) : LoginCallback {

    override fun onLoginRequired() {
        val detail = dialog.cardDetail
        dialog.loadCardPreview(refresh = !detail.isLike, skipRefresh = true)
    }
}

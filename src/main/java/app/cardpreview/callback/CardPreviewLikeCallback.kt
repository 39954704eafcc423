/*
 * Handles the login callback by toggling the fragment's like state, and plays the like animation
 * only when the card goes from unliked to liked.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardPreviewLikeCallback(private val fragment: CardPreviewFragment) : LoginCallback {
    override fun onLoginRequired() {
        if (!fragment.cardDetail.isLike) {
            fragment.cardPreImgHeaderItemModel.playLikeAnim()
        }
        fragment.updateLike(!fragment.cardDetail.isLike, true)
    }
}

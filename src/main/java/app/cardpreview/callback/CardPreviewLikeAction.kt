/*
 * A login callback for liking a card: an unliked card is switched to liked, while an already liked
 * card only replays the header's like animation.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardPreviewLikeAction(private val fragment: CardPreviewFragment) : LoginCallback {
    override fun onLoginRequired() {
        if (!fragment.cardDetail!!.isLike) {
            fragment.updateLike(!fragment.cardDetail!!.isLike, false)
        } else {
            fragment.cardPreImgHeaderItemModel!!.playLikeAnim()
        }
    }
}

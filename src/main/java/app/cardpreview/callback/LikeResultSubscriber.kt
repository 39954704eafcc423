/*
 * Applies a like or unlike result on the card preview by flipping cardDetail.isLike from its
 * previous value, moving likeCount by one, and updating the like button, animation and label.
 * Afterwards it posts a CardEvent on the default EventBus and tells ClipNotifier that the card's
 * clip changed, forwarding syncServer.
 */
package app.cardpreview.callback

import android.graphics.drawable.AnimationDrawable
import android.view.View
import app.api.ApiResult
import app.clip.ClipNotifier
import app.card.event.CardEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_card_preview.*
import org.greenrobot.eventbus.EventBus

class LikeResultSubscriber(private val fragment: CardPreviewFragment, private val showAnimation: Boolean,
                           private val syncServer: Boolean) : BaseSubscriber<Any>(fragment) {


    /**
     * 点击喜欢
     */

    override fun onSuccess(t: Any?) {
        val result = t as ApiResult<*>
        // The toggle works from the old value: isLike true with likeCount 5 becomes false and 4.
        if (fragment.cardDetail.isLike) {
            fragment.cardDetail.isLike = false
            fragment.cardDetail.likeCount = fragment.cardDetail.likeCount - 1
            if (showAnimation) {
                val anim = UIUtil.getDrawable(R.drawable.bg_anim_unlike) as AnimationDrawable
                fragment.likeImg.setImageDrawable(anim)
                // Disables the button and marks a like as in progress before the animation starts;
                // re-enabling is left to enableLikeDelayed.
                fragment.likeImg.isEnabled = false
                fragment.likeInProgress = true
                anim.start()
                // If the card's clip was removed, the bottom bar is hidden and the button is not
                // re-enabled here.
                if (fragment.cardDetail.isClipRemoved) {
                    fragment.bottomLayout.visibility = View.INVISIBLE
                } else {
                    fragment.enableLikeDelayed()
                }//更新一下 剪辑
            }

        } else {
            fragment.cardDetail.isLike = true
            fragment.cardDetail.likeCount = fragment.cardDetail.likeCount + 1
            if (showAnimation) {
                val anim = UIUtil.getDrawable(R.drawable.bg_anim_like) as AnimationDrawable
                fragment.likeImg.setImageDrawable(anim)
                fragment.likeImg.isEnabled = false
                fragment.likeInProgress = true
                anim.start()
                fragment.enableLikeDelayed()//更新一下 剪辑
            } else {
                // Without animation, the like path sets the static icon and plays the header
                // model's like animation, while the unlike path changes no image.
                fragment.likeImg.setImageResource(R.drawable.icon_card_detail_like)
                fragment.cardPreImgHeaderItemModel.playLikeAnim()
            }

        }
        // This reads isLike after the toggle, so the label shows the new state.
        if (fragment.cardDetail.isLike) {
            fragment.likeCountTv.text = "已收藏"
        } else {
            fragment.likeCountTv.text = fragment.getString(R.string.card_detail_favorite)
        }
        EventBus.getDefault().post(CardEvent(1, fragment.cardDetail))
        ClipNotifier.notifyClipChanged(fragment.cardDetail.clipId, syncServer)
    }
}

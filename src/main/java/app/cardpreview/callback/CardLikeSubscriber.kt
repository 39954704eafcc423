/*
 * Applies a successful like or unlike request to the mini preview dialog. It flips the cached card
 * detail's like flag and count and swaps the heart icon. It then broadcasts the new state through
 * EventBus and ClipNotifier; both broadcasts run after the flip, so they carry the new value.
 */
package app.cardpreview.callback

import android.view.View
import app.api.ApiResult
import app.clip.ClipNotifier
import app.clip.event.ClipLikeStatusChangedEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus

/**
 * 收藏回调
 */
class CardLikeSubscriber(
    private val dialog: CardPreviewMiniDialog,
    private val skipRefresh: Boolean
) : BaseSubscriber<ApiResult<*>>(dialog) {


    override fun onSuccess(result: ApiResult<*>?) {
        val detail = dialog.cardDetail
        // Example: isLike true with likeCount 5 becomes false with 4; the icon is hidden only when
        // the clip is also removed.
        if (detail.isLike) {
            detail.isLike = false
            detail.likeCount = detail.likeCount - 1
            dialog.collectImg.setImageResource(R.drawable.icon_card_preview_mini_like)
            if (detail.isClipRemoved) {
                dialog.collectImg.visibility = View.GONE
            }
        } else {
            dialog.showToast(dialog.resources.getString(R.string.card_detail_favorite_success))
            detail.isLike = true
            detail.likeCount = detail.likeCount + 1
            dialog.collectImg.setImageResource(R.drawable.icon_card_preview_mini_like_sel)
        }

        EventBus.getDefault()
            .post(ClipLikeStatusChangedEvent(detail.clipId, detail.type, detail.isLike))
        // The like animation plays only for a new like, and only when skipRefresh is false.
        if (!skipRefresh) {
            if (detail.isLike) {
                dialog.cardPreImgHeaderItemModel.playLikeAnim()
            }
        }
        ClipNotifier.notifyClipChanged(detail.clipId, detail.isLike)
    }
}

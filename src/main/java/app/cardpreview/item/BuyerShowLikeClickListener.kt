/*
 * Toggles a buyer show's like each time onLoginRequired is called. It flips isLike and adjusts
 * likeCount on the shared CardShow in place, then redraws the count text and icon. It then sends a
 * vote or cancel-vote request and posts a CardShowEvent on the EventBus, so other subscribers
 * receive the changed show.
 */
package app.cardpreview.item

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.stats.TimeFormatter
import app.card.event.CardShowEvent
import app.login.LoginCallback
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus

class BuyerShowLikeClickListener(
    val show: CardShow,
    val likeCountView: TextView,
    val itemModel: CardShowImgHeaderItemModel,
    val likeIconView: ImageView,
) : LoginCallback {
    override fun onLoginRequired() {
        if (show.isLike) {
            show.isLike = false
            show.likeCount -= 1
            // Unliking down to zero shows the like label instead of a number; e.g. likeCount 1
            // becomes 0, and the text reads the label.
            if (show.likeCount == 0) {
                likeCountView.text =
                    RecorderUtil.getString(R.string.buyer_show_detail_like)
            } else {
                likeCountView.visibility = View.VISIBLE
                likeCountView.text =
                    TimeFormatter.formatCount(
                        itemModel.context,
                        show.likeCount
                    )
            }
            likeCountView.setTextColor(Color.parseColor("#ffffff"))
            likeIconView.setImageResource(R.drawable.icon_card_show_unlike)
        } else {
            show.isLike = true
            // Liking adds one and always shows the formatted count; e.g. 4 becomes 5.
            show.likeCount += 1
            likeCountView.text =
                TimeFormatter.formatCount(itemModel.context, show.likeCount)
            likeCountView.visibility = View.VISIBLE
            likeCountView.setTextColor(Color.parseColor("#ffffff"))
            likeIconView.setImageResource(R.drawable.icon_card_detail_like)
        }
        itemModel.run {
            val showId = show.showId
            // The request is chosen from the state just set, so it must run after the local
            // toggle. EmptySubscriber drops the response, so the UI stays as toggled whatever the
            // server returns.
            val request = if (show.isLike) {
                fusionService.voteComment(clipId, showId)
            } else {
                fusionService.cancelCommentVote(clipId, showId)
            }
            val subscriber = EmptySubscriber()
            ApiRequests.send(request, subscriber)
        }
        EventBus.getDefault().post(CardShowEvent(2, show))
    }
}

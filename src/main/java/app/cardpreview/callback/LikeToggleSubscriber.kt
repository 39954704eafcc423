/*
 * Handles a like or unlike request for the mini-profile card. On success it records the requested
 * state in cardDetail, moves likeCount by one and swaps the collect icon and label. It then
 * broadcasts the change through EventBus and ClipNotifier.
 */
package app.cardpreview.callback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiResult
import app.clip.ClipNotifier
import app.clip.event.ClipLikeStatusChangedEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus

class LikeToggleSubscriber constructor(private val activity: CardShowMiniProfileImgActivity, private val like: Boolean) : BaseSubscriber<ApiResult<Any?>>(activity) {
  override fun onSuccess(result: ApiResult<Any?>?) {
    activity.cardDetail.isLike = like
    if (activity.cardDetail.isLike) {
      // The count moves up or down by exactly one according to the requested value; the response
      // body is never read.
      activity.cardDetail.likeCount++
      activity.findViewById<ImageView>(id.collectImg).setImageResource(R.drawable.icon_card_show_mini_img_collect)
      activity.findViewById<TextView>(id.collectTv).text = activity.getString(R.string.profile_cancel_favorites)
      // For a removed clip the collect icon is hidden once liked; only the like branch changes
      // visibility.
      if (activity.cardDetail.isClipRemoved) {
        activity.findViewById<ImageView>(id.collectImg).visibility = View.GONE
      }
    } else {
      activity.cardDetail.likeCount--
      activity.findViewById<ImageView>(id.collectImg).setImageResource(R.drawable.icon_card_show_mini_img_uncollect)
      activity.findViewById<TextView>(id.collectTv).text = activity.getString(R.string.card_detail_favorite)
    }

    EventBus.getDefault().post(ClipLikeStatusChangedEvent(activity.cardDetail.clipId, activity.clipType, like))
    ClipNotifier.notifyClipChanged(activity.cardDetail.clipId, activity.cardDetail.isLike)
  }
}

/*
 * Follows a user from the card header. It records a follow statistic and hides the follow view,
 * then sends a follow request whose reply FollowSubscriber handles. It also bumps the shown fan
 * count right away, without waiting for the reply.
 */
package app.cardpreview.item

import android.view.View
import app.login.LoginCallback
import app.fusion.clip.Statistics
import com.galravan.radar.core.api.ApiRequests
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.pep.R

class FollowActionListener(
    val itemModel: CardPreUserHeaderItemModel,
    val holder: CardPreUserHeaderItemModel.ViewHolder,
    val user: User,
) : LoginCallback {
    override fun onLoginRequired() {
        // The statistic label depends on whether the item is in mini mode.
        if (itemModel.isMini) {
            Statistics.trackAddFollow("mini_clip")
        } else {
            Statistics.trackAddFollow("clip")
        }
        // Hidden before the request goes out; FollowSubscriber shows it again if the call fails.
        holder.followTv.visibility = View.INVISIBLE
        itemModel.run {
            val subscriber = FollowSubscriber(holder.followTv, this, user.userId)
            ApiRequests.send(fusionService.followUser(user.userId), subscriber)
        }
        // The pre-increment updates user.fanCount before formatting; e.g. 5 shows 6, while 0 hides
        // the count and stays 0.
        if (user.fanCount > 0) {
            holder.fanCountTv.visibility = View.VISIBLE
            holder.fanCountTv.text = itemModel.context.getString(
                R.string.card_detail_follower_count,
                ++user.fanCount
            )
        } else {
            holder.fanCountTv.visibility = View.GONE
        }
    }
}

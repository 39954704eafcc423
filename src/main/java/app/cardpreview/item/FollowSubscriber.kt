/*
 * Handles the reply to a follow request. On success it toasts, keeps the follow view hidden, marks
 * the card's user as followed and broadcasts the change through FollowNotifier. On failure it
 * shows the follow view again.
 */
package app.cardpreview.item

import android.view.View
import android.widget.TextView
import app.clip.FollowNotifier
import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.pep.R

class FollowSubscriber(
    val statusView: TextView,
    val itemModel: CardPreUserHeaderItemModel,
    val userId: String,
) : BaseSubscriber<ApiResult<Any?>>() {
    override fun onFailed(errCode: Int, msg: String?, dialogConfig: DialogConfig?) {
        // Base failure handling runs first, then the view that FollowActionListener hid is
        // restored.
        super.onFailed(errCode, msg, dialogConfig)
        statusView.visibility = View.VISIBLE
    }

    override fun onSuccess(data: ApiResult<Any?>?) {
        Toaster.show(R.string.relationship_follow_success)
        statusView.visibility = View.INVISIBLE
        // If the card detail has no user, this step is skipped.
        itemModel.cardDetail.user?.isFollow = true

        FollowNotifier.notifyFollowChanged(userId, true)
    }
}

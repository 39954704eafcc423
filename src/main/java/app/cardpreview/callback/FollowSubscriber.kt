/*
 * Receives the result of a follow request for a card author. On failure, the base handling runs
 * and the follow button becomes visible again. On success, it shows a toast, hides the button,
 * marks the card detail's user as followed and notifies FollowNotifier for userId.
 */
package app.cardpreview.callback

import android.view.View
import android.widget.TextView
import app.api.ApiResult
import app.api.DialogConfig
import app.clip.FollowNotifier
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class FollowSubscriber(
    private val followButton: TextView,
    private val fragment: CardPreviewFragment,
    private val userId: String
) : BaseSubscriber<Any>() {

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
        super.onFailed(code, message, config)
        followButton.visibility = View.VISIBLE
    }

    override fun onSuccess(t: Any?) {
        val result = t as ApiResult<*>?
        Toaster.show(R.string.relationship_follow_success)
        followButton.visibility = View.INVISIBLE
        // Throws if cardDetail is null when the success arrives.
        fragment.cardDetail!!.user?.isFollow = true
        FollowNotifier.notifyFollowChanged(userId, true)
    }
}

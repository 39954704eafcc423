/*
 * After the login callback fires, opens the comment input screen from the card show activity with
 * the publish title, no reply-target name, and commentHelper's result for showId.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.home.cardpreview.view.CardShowPreviewActivity
import com.zenmerex.pep.R
import app.login.LoginCallback

class CardShowCommentAction(private val activity: CardShowPreviewActivity) : LoginCallback {
    override fun onLoginRequired() {
        CommentInputActivity.startFromActivity(
            activity, 1, activity.resources.getString(R.string.comment_publish_title),
            null, activity.commentHelper.getResult(activity.showId)
        )
    }
}

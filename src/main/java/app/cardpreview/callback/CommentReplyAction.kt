/*
 * A login callback that opens the reply input for a comment: it stores the comment on the
 * activity, then starts CommentInputActivity with the reply title, the author's name and whatever
 * commentHelper returns for that comment id.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.home.cardpreview.view.CardShowPreviewActivity
import com.zenmerex.pep.R

class CommentReplyAction(private val activity: CardShowPreviewActivity, private val model: CementModel<*>) : LoginCallback {
    override fun onLoginRequired() {
        activity.comment = (model as CommentItemModel).comment
        CommentInputActivity.startFromActivity(activity, 3,
                activity.getString(R.string.comment_publish_reply_title),
                activity.comment!!.user.name, activity.commentHelper.getResult(activity.comment!!.commentId))
    }
}

/*
 * Does the same as DetailReplyCommentAction but takes a typed CommentItemModel, so it needs no
 * cast. After login it stores the comment and its author on the activity. It then opens the input
 * screen with code 19, the reply title, the author's name and the saved content for that comment
 * id.
 */
package app.comment.listener

import app.login.LoginCallback
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.pep.R

class ReplyCommentAction(val activity: CommentDetailActivity, val model: CommentItemModel) :
    LoginCallback {
    override fun onLoginRequired() {
        activity.targetUser = model.comment.user
        activity.pendingComment = model.comment
        CommentInputActivity.startFromActivity(
            activity,
            19,
            activity.getString(R.string.comment_publish_reply_title),
            activity.targetUser!!.name,
            initContent = CommentDetailActivity.getCommentActions(activity)
                .getResult(model.comment.commentId)
        )
    }

}

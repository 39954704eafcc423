/*
 * When login is reported as required, records the target user, comment and list item on the
 * activity. It then opens the reply input with the number 3, the reply title, that user's name and
 * any pending result stored for the comment id.
 */
package app.comment.listener

import app.login.LoginCallback
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

class ReplyToUserCallback(
    val activity: CommentActivity,
    val user: User,
    val comment: Comment,
    val model: CommentItemModel
) : LoginCallback {

    override fun onLoginRequired() {
        activity.publishUser = user
        activity.selectedComment = comment
        activity.selectedItem = model
        CommentInputActivity.startFromActivity(
            activity,
            3,
            activity.getString(R.string.comment_publish_reply_title),
            activity.publishUser!!.name,
            activity.pendingResults.getResult(comment.commentId)
        )
    }
}

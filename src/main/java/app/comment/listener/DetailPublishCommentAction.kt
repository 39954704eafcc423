/*
 * After the login check, opens CommentInputActivity with code 18, an empty title and an empty
 * target name. The initial content is what getCommentActions returns for the main comment's id.
 */
package app.comment.listener

import app.login.LoginCallback
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity

class DetailPublishCommentAction(val activity: CommentDetailActivity) : LoginCallback {

    override fun onLoginRequired() {
        CommentInputActivity.startFromActivity(
            activity,
            18,
            "",
            "",
            initContent = CommentDetailActivity.getCommentActions(activity)
                .getResult(activity.mainComment.commentId)
        )
    }
}

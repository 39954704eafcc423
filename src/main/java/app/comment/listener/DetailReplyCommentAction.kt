/*
 * Reply flow for a tapped row in CommentDetailActivity, run as a login callback. It records the
 * reply target on the activity, then opens the input screen with code 19.
 */
package app.comment.listener

import app.login.LoginCallback
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.pep.R

class DetailReplyCommentAction(val activity: CommentDetailActivity, val model: CementModel<*>) : LoginCallback {
    override fun onLoginRequired() {
        // The model is cast without a check, so callers must pass a CommentItemModel. targetUser
        // and pendingComment are set before launch, so the activity already holds them when the
        // input screen starts.
        activity.targetUser = (model as CommentItemModel).comment.user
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

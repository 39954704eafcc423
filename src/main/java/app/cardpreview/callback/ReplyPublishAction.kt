/*
 * Runs once a reply passes the login check. It stores the target user, comment and model on the
 * fragment, then opens the input screen with the reply title, the user's name and
 * intentResultStore's result for the comment id.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class ReplyPublishAction(private val fragment: CardPreviewFragment,
                         private val user: User?,
                         private val comment: Comment,
                         private val model: CommentItemModel?) : LoginCallback {
    override fun onLoginRequired() {
        fragment.user = user
        fragment.selectedComment = comment
        fragment.commentItemModel = model
        // fragment.user!! throws if the nullable user given to the constructor was null.
        CommentInputActivity.startFromFragment(fragment, 19,
            fragment.getString(R.string.comment_publish_reply_title),
            fragment.user!!.name, fragment.intentResultStore.getResult(comment.commentId)
        )

    }
}

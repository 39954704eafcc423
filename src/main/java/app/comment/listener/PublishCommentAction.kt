/*
 * After the login check, opens CommentInputActivity with code 1 and the publish title, with no
 * target name. The initial content comes from the activity's pending results, keyed by its clip
 * id.
 */
package app.comment.listener

import app.login.LoginCallback
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.pep.R

class PublishCommentAction(val activity: CommentActivity) : LoginCallback {

    override fun onLoginRequired() {
        CommentInputActivity.startFromActivity(
            activity,
            1,
            activity.getString(R.string.comment_publish_title),
            null,
            initContent = CommentActivity.pendingResultsOf(activity).getResult(CommentActivity.clipIdOf(activity))
        )
    }
}

/*
 * When clicked, opens the detail activity's comment menu for its main comment and the model stored
 * alongside it.
 */
package app.comment.listener

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class MainCommentReplyClickListener(val activity: CommentDetailActivity) : MClickListener() {

    override fun onSingleClick(v: View) {
        val commentItemModel = activity.mainCommentItemMode
        val comment = activity.mainComment
        activity.openCommentMenu(commentItemModel, comment)
    }
}

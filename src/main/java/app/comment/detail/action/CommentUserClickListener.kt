/*
 * On a single click, passes the comment's user, the comment and its item model to the listener's
 * onReplyUserClick; nothing happens without a listener.
 */
package app.comment.detail.action

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment

class CommentUserClickListener(
    val metaModel: CommentItemModel,
    val model: Comment
) : MClickListener() {

    override fun onSingleClick(view: View) {
        metaModel.listener?.onReplyUserClick(model.user, model, metaModel)
    }
}

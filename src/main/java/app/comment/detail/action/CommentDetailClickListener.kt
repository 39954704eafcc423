/*
 * Routes a single click to CommentDetailActivity.onPublishClick, passing the activity held by the
 * model's listener.
 */
package app.comment.detail.action

import android.view.View
import app.comment.listener.CommentDetailListenerImpl
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentDetailClickListener(val model: CommentDetailShowItemModel) : MClickListener() {
    override fun onSingleClick(view: View) {
        (model.listener as CommentDetailListenerImpl?)?.let {
            CommentDetailActivity.onPublishClick(it.activity)
        }
    }
}

/*
 * Sends a single click on a comment detail item to CommentDetailActivity's publish handling, using
 * the activity held by the item's listener.
 */
package app.comment.detail.action

import android.view.View
import app.comment.listener.CommentDetailListenerImpl
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.adapter.CommentDetailItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentDetailItemClickListener(private val model: CommentDetailItemModel) : MClickListener() {

    override fun onSingleClick(view: View) {
        val listener = model.listener
        // With no listener set, the click is ignored.
        if (listener != null) {
            // The listener must be a CommentDetailListenerImpl, because its activity is read
            // through that type.
            val activity = (listener as CommentDetailListenerImpl).activity
            CommentDetailActivity.onPublishClick(activity)
        }
    }
}

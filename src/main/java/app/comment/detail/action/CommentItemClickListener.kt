/*
 * Passes a single click on a comment item to the model's listener as onItemClick; nothing happens
 * when no listener is set.
 */
package app.comment.detail.action

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.comment.adapter.CommentItemModel

class CommentItemClickListener(private val metaModel: CommentItemModel) : MClickListener() {

    override fun onSingleClick(view: View) {
        metaModel.listener?.onItemClick(metaModel)
    }
}

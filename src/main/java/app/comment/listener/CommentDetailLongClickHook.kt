/*
 * Makes a long press on a comment row open the detail activity's comment menu for that row's model
 * and its Comment.
 */
package app.comment.listener

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnLongClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentDetailLongClickHook(val activity: CommentDetailActivity, c1: Class<CommentItemModel.ViewHolder>) : OnLongClickEventHook<CommentItemModel.ViewHolder>(c1) {

    override fun onLongClick(view: View,
                             holder: CommentItemModel.ViewHolder,
                             position: Int,
                             model: CementModel<*>): Boolean {
        // Returning false for other models leaves the press unconsumed; true marks it handled.
        if (model !is CommentItemModel) return false
        activity.openCommentMenu(model, model.comment)
        return true
    }

    /**
     * The whole item view is bound, so the press can start anywhere in the row.
     */
    override fun onBindMany(viewHolder: CommentItemModel.ViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }
}

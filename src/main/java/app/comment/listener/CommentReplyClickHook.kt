/*
 * Opens the reply input when a comment row is clicked. It records the row's model as the
 * activity's selected item and passes the number 2, the reply title, the comment author's name and
 * the activity's stored pending result for that comment id.
 */
package app.comment.listener

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.pep.R

class CommentReplyClickHook(val activity: CommentActivity, c1: Class<CommentItemModel.ViewHolder>) : OnClickEventHook<CommentItemModel.ViewHolder>(c1) {

    override fun onClick(view: View,
                         holder: CommentItemModel.ViewHolder,
                         position: Int,
                         model: CementModel<*>) {
        if (model !is CommentItemModel) return
        activity.selectedItem = model
        // The non-null assertions read selectedItem, which was assigned on the previous line.
        CommentInputActivity.startFromActivity(activity, 2, activity.getString(R.string.comment_publish_reply_title), activity.selectedItem!!.comment.user.name, activity.pendingResults.getResult(activity.selectedItem!!.comment.commentId))
    }

    override fun onBindMany(viewHolder: CommentItemModel.ViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }
}

/*
 * Opens the comment detail screen when a comment row in the card preview mini dialog is tapped.
 * The hook binds to each row's whole itemView, ignores models other than CommentItemModel, and
 * does nothing until the dialog's cardDetail is set.
 */
package app.cardpreview.callback

import android.view.View
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog

class CardCommentClickHook(val dialog: CardPreviewMiniDialog, clazz: Class<CementViewHolder>) : OnClickEventHook<CementViewHolder>(clazz) {

    override fun onBindMany(viewHolder: CementViewHolder) = listOf(viewHolder.itemView)

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        when(rawModel){
            is CommentItemModel -> {
                // The card's title and its user's userId are passed along with the tapped comment.
                // The !! on context throws if the dialog has no context at that moment.
                if (dialog.cardDetail != null) {
                    CommentDetailActivity.start(dialog.context!!, dialog.cardDetail.title, dialog.cardDetail.user?.userId, rawModel.comment)
                }
            }
        }
    }

}

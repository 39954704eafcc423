/*
 * Makes a tap anywhere on a comment in the card show preview start a reply. It passes a
 * CommentReplyAction for that comment to LoginGuard.checkLogin, so the reply screen is reached
 * through the login check. Non-comment models are ignored.
 */
package app.cardpreview.callback

import android.view.View
import app.login.LoginGuard
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardShowPreviewActivity

class CardShowCommentClickHook(private val activity: CardShowPreviewActivity, clazz: Class<CommentItemModel.ViewHolder>) : OnClickEventHook<CommentItemModel.ViewHolder>(clazz) {
    override fun onBindMany(viewHolder: CommentItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view: View, viewHolder: CommentItemModel.ViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is CommentItemModel) {
            LoginGuard.checkLogin(activity, CommentReplyAction(activity, rawModel))
        }
    }
}

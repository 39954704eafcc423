/*
 * Hooks clicks on whole comment rows in CommentDetailActivity. Tapping a row whose model is a
 * CommentItemModel starts a reply through DetailReplyCommentAction behind a login check, with a
 * custom login prompt.
 */
package app.comment.listener

import android.view.View
import app.login.LoginGuard
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentDetailActivity

class CommentClickHook(val activity : CommentDetailActivity,
                       clazz : Class<CementViewHolder>) : OnMClickEventHook<CementViewHolder>(clazz, 1000) {

    override fun onBindMany(viewHolder : CementViewHolder) : List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view : View, holder : CementViewHolder, position : Int, rawModel : CementModel<*>) {
        // Models of any other type are ignored, so those rows give no action; this check also
        // covers the unchecked cast inside DetailReplyCommentAction.
        if (rawModel is CommentItemModel) {
            LoginGuard.checkLogin(activity, DetailReplyCommentAction(activity, rawModel),
                                  signinSource = "publish_comment", loginDesc = "登录注册后可发布评论")
        }
    }
}

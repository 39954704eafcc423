/*
 * List view contract for comment screens: show an item or a comment, start a reply to a named
 * user, and delete or like a comment.
 */
package app.comment.contract

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment

interface CommentView : BaseListContract.View {
    fun showCommentItem(item: CommentItemModel)
    fun showComment(comment: Comment)
    fun showReply(replyUserName: String, item: CommentItemModel)
    fun deleteComment(comment: Comment)
    fun likeComment(comment: Comment)
}

/*
 * Sets out the comment list screen that a presenter drives: it exposes the clip id and item
 * listener, reports whether replies are allowed, and accepts count, item, refresh, deletion and
 * loading updates.
 */
package app.comment

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment

interface CommentView : BaseListContract.View {
    fun setCommentCount(commentCount: Int)
    val itemListener: CommentItemModel.CommentActionListener
    val clipId: String

    /**
     * 是否可回复
     */
    fun isReplyEnabled(): Boolean

    fun showComment(comment: Comment)

    /**
     * 更新评论item
     */
    fun updateItem(item: CommentItemModel?)

    /**
     * 删除评论
     */
    fun removeComment(comment: Comment?)
    fun hideLoading()

    fun refreshItems()

    fun markCommentDeleted(comment: Comment?)

    fun showLoading()
}

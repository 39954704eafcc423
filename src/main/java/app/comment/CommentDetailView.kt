/*
 * Sets out what a comment detail screen gives its presenter beyond the base list view: it changes,
 * replaces or removes single comment items, shows a comment or the card detail, and hides loading.
 */
package app.comment

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail

interface CommentDetailView : BaseListContract.View {
    fun markCommentLiked(comment: Comment)
    fun removeComment(comment: Comment)
    fun hideLoading()
    fun replaceItem(id: String, item: CommentItemModel)
    fun showComment(comment: Comment)
    fun updateItem(item: CommentItemModel)
    fun getItemListener(): CommentItemModel.CommentActionListener?

    fun showCardDetail(cardDetail: CardDetail)
}

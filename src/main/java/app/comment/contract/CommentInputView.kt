/*
 * List view contract that adds an optional item callback, a position, and calls to show an item,
 * remove a comment and hide the input.
 */
package app.comment.contract

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment

interface CommentInputView : BaseListContract.View {
    val itemCallback: CommentItemModel.CommentActionListener?
    fun showItem(item: CommentItemModel)
    fun removeComment(comment: Comment)
    fun hideInput()
    val position: Int
}

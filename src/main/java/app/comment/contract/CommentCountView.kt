/*
 * Extends the list view contract with getters for comment and reply counts.
 */
package app.comment.contract

import com.tellavo.framework.base.BaseListContract

interface CommentCountView : BaseListContract.View {
    fun getCommentCount(): Int
    fun getReplyCount(): Int
}

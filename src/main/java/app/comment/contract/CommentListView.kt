/*
 * Joins the list view contract and ClipStateView into one type, adding nothing.
 */
package app.comment.contract

import app.clip.event.ClipStateView
import com.tellavo.framework.base.BaseListContract

interface CommentListView : BaseListContract.View, ClipStateView {

}

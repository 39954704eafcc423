/*
 * Shows the title row that heads the comment list, on a white or transparent background. bindData
 * keeps the holder's count text view so updateSubCommentCount can change the text after binding;
 * before any bind, only subCommentCount is stored.
 */
package com.zenmerex.moxie.comment.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class CommentDetailTitleItemModel(
  private val context: Context,
  private val transparentBg: Boolean
) : BaseFilterCementModel<CementViewHolder>() {

  /**
   * Null until bindData runs, then the view from the most recently bound holder.
   */
  private var subCommentCountTv: TextView ? = null

  var subCommentCount = 0

  /**
   * Always stores count; the view text is set to the comment_list_title string only when a view
   * has been bound.
   */
  fun updateSubCommentCount(count: Int) {
    subCommentCount = count

    subCommentCountTv?.run {
      text = this@CommentDetailTitleItemModel.context.getString(R.string.comment_list_title)
    }
  }

  override fun bindData(holder: CementViewHolder) {
    holder as ViewHolder
    subCommentCountTv = holder.subCommentCountTv

    if (transparentBg) {
      holder.parentLayout.background = null
    } else {
      holder.parentLayout.setBackgroundColor(context.resources.getColor(R.color.white))
    }
  }

  /**
   * No comment backs this row, so it has no id.
   */
  override fun getBusinessId(): String? {
    return null
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_comment_detail_title_header
  }

  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
    return CementAdapter.IViewHolderCreator {
      ViewHolder(
        it
      )
    }
  }

  class ViewHolder(itemView: View) : CementViewHolder(itemView) {
    val subCommentCountTv: TextView = itemView.findViewById(R.id.subCommentCountTv)
    val parentLayout: View = itemView.findViewById(R.id.parentLayout)
  }
}

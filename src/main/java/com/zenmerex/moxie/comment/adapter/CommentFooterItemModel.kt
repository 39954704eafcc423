/*
 * Adds a footer row to the comment list that only inflates item_comment_footer; it binds no data,
 * and its holder keeps just the root view.
 */
package com.zenmerex.moxie.comment.adapter

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class CommentFooterItemModel : CementModel<CommentFooterItemModel.ViewHolder>() {
  override fun getLayoutRes(): Int {
    return R.layout.item_comment_footer
  }

  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
    return CementAdapter.IViewHolderCreator { ViewHolder(it) }
  }

  class ViewHolder(rootView: View) : CementViewHolder(rootView)
}

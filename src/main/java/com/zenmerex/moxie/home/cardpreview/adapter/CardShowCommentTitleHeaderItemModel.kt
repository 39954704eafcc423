/*
 * Supplies a list row that shows a comment section title followed by the comment count of the
 * given CardShow; the adapter builds the row from the layout resource, wraps it in the nested
 * ViewHolder and then calls bindData to fill the text.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.pep.R

class CardShowCommentTitleHeaderItemModel(context: Context, val cardShow: CardShow) : BaseFilterCementModel<CardShowCommentTitleHeaderItemModel.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        holder?.let {
            // The text is the localized title, a space, then the count, so a count of 12 reads as
            // the title followed by " 12".
            it.titleTv.text ="${RecorderUtil.getString(R.string.comment_list_title)} ${cardShow.commentCount}"
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    override fun getBusinessId(): String? = null

    override fun getLayoutRes(): Int = R.layout.item_card_show_comment_title_header

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.commentTitleTv)
    }
}

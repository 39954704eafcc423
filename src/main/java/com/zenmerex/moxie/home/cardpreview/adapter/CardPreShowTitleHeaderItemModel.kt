/*
 * Header row with two tab texts, one for all comments and one for buyer shows, each labelled with
 * its count when that count is above zero. bindData stores the holder's two TextViews in fields so
 * that refreshViews can relabel them after cardDetail changes, without a rebind. Clicks go to
 * CommentTabClickListener and OtherTabClickListener, which receive both the holder and this model.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cardpreview.item.CommentTabClickListener
import app.cardpreview.item.OtherTabClickListener
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R

class CardPreShowTitleHeaderItemModel(val context: Context, var cardDetail: CardDetail,val listener: ClickListener?) : BaseFilterCementModel<CementViewHolder>() {

    /**
     * These are set only in bindData; refreshViews checks isInitialized before relabelling them.
     */
    lateinit var allTv: TextView
    lateinit var showTv: TextView

    override fun bindData(holder: CementViewHolder?) {
        holder as ViewHolder
        allTv = holder.allTv
        showTv = holder.showTv
        // Example: a commentCount of 12 gives the all label followed by " 12", while a count of 0
        // shows the bare label.
        holder.allTv.text = if (cardDetail.commentCount>0) RecorderUtil.getString(R.string.common_all)+" "+cardDetail.commentCount else RecorderUtil.getString(R.string.common_all)
        holder.allTv.setOnClickListener(CommentTabClickListener(holder,this))

        // A type of 1 selects the makeup title; any other type uses the clothes title.
        val showText = if (cardDetail.type==1) RecorderUtil.getString(R.string.buyer_show_makeup_title) else RecorderUtil.getString(R.string.buyer_show_clothes_title)
        holder.showTv.text = if (cardDetail.showCount>0) showText+" "+cardDetail.showCount else showText
        holder.showTv.setOnClickListener(OtherTabClickListener(holder,this))
        // Repeats the labelling and then applies the rule that hides the tabs when both counts are
        // zero.
        refreshViews()

    }

    fun refreshViews(){
        if (this::allTv.isInitialized) allTv.run {
            visibility = View.VISIBLE
            text = if (cardDetail.commentCount>0) RecorderUtil.getString(R.string.common_all)+" "+cardDetail.commentCount else RecorderUtil.getString(R.string.common_all)
        }
        if (this::showTv.isInitialized) showTv.run {
            visibility = View.VISIBLE
            val showText = if (cardDetail.type==1) RecorderUtil.getString(R.string.buyer_show_makeup_title) else RecorderUtil.getString(R.string.buyer_show_clothes_title)
            text = if (cardDetail.showCount>0) showText+" "+cardDetail.showCount else showText
        }
        // Hides both tabs when neither count is positive. Unlike the steps above, this reads the
        // fields without checking them, so bindData must have run before this call.
        if (cardDetail.commentCount==0&&cardDetail.showCount==0){
            allTv.visibility = View.GONE
            showTv.visibility = View.GONE
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_preview_show_title_header
    }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getViewHolderCreator() = CementAdapter.IViewHolderCreator { ViewHolder(it) }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val allTv: TextView = itemView.findViewById(R.id.allTv)
        val showTv: TextView = itemView.findViewById(R.id.showTv)
    }

    /**
     * Callbacks for the two tabs, supplied through the nullable listener parameter.
     */
    interface ClickListener{
        fun onShowClick()
        fun onAllClick()
    }


}

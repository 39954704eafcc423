/*
 * Renders an empty-state row with an image and a tip text. It spans all columns when placed in a
 * staggered grid and uses either a transparent or a white background, chosen by transparentBg.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.device.AppStorage
import app.glide.ImageLoader
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class CardPreEmptyViewItemModel(var imgResId: Int,var emptyTip:String,val transparentBg:Boolean) : CementModel<CementViewHolder>() {

    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        // The type check lets this row also sit in lists with other layout managers; there, only
        // the full-span step is skipped.
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
        ImageLoader(imgResId).into(holder.emptyImg)
        holder.emptyTv.text=emptyTip
        // Clearing the background lets whatever lies behind the row show through. Both branches
        // set the background explicitly, so a recycled view never keeps the previous row's
        // setting.
        if (transparentBg){
            holder.parentLayout.background = null
        }else{
            holder.parentLayout.setBackgroundColor(AppStorage.application.resources.getColor(R.color.white))
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.item_card_pre_show_empty_view
    }

    override fun getViewHolderCreator() = CementAdapter.IViewHolderCreator { ViewHolder(it) }

    class ViewHolder(rootView: View) : CementViewHolder(rootView) {
        /**
         * The three views are resolved once per holder from the item layout's ids.
         */
        val parentLayout:View = rootView.findViewById(R.id.parentLayout)
        val emptyImg:ImageView = rootView.findViewById(R.id.emptyImg)
        val emptyTv:TextView = rootView.findViewById(R.id.emptyTv)
    }

}

/*
 * Renders a group of goto entries inside one list cell. On every bind it empties the holder's
 * LinearLayout and inflates one child cell per HomeGotoGroupItem, in list order, each showing the
 * item's image over a grey placeholder and its text. Taps go to a GotoGroupClickListener built for
 * that item. An empty dataList leaves the row with no children.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem
import com.zenmerex.pep.R
import app.home.ui.GotoGroupClickListener
import app.glide.ImageLoader

open class HomeGotoGroupModel(val dataList: List<HomeGotoGroupItem>) : BaseFilterCementModel<HomeGotoGroupModel.ViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.listitem_home_goto

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator { ViewHolder(it) }

    override fun bindData(holder: ViewHolder) {
        val inflater = LayoutInflater.from(holder.rootLayout.context)
        // Holders are reused, so without clearing, the cells from an earlier bind would stay and
        // the new ones would be appended after them.
        holder.rootLayout.removeAllViews()
        dataList.forEach { itemData ->
            val itemView = inflater.inflate(R.layout.listitem_home_goto_cell, holder.rootLayout, false)
            val iconView = itemView.findViewById<ImageView>(R.id.iv_cover)
            val titleView = itemView.findViewById<TextView>(R.id.tv_title)
            ImageLoader(itemData.img).apply {
                placeHolderColor = Color.parseColor("#c4c4c4")
            }.into(iconView)
            titleView.text = itemData.text
            // Each cell gets its own listener holding its own item, so taps never depend on the
            // child's index.
            itemView.setOnClickListener(GotoGroupClickListener(itemData))
            holder.rootLayout.addView(itemView)
        }
    }

    override fun getBusinessId(): String = ""

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        /**
         * Container that bindData refills; its child views are rebuilt on every bind rather than
         * kept.
         */
        val rootLayout: LinearLayout = itemView.findViewById(R.id.item_root_view)

    }

}

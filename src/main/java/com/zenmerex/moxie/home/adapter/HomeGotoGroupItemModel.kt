/*
 * Renders a strip of shortcut cells, one per HomeGotoGroupItem, under an optional title. Each bind
 * empties the container and inflates a fresh cell for every item. Each cell gets the item's mask
 * colour as background, its image, text and text colour, and a GotoGroupClickListener built from
 * that item. ColorUtils.parseColor receives transparent for the mask and white for the text as its
 * second argument.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.glide.ImageLoader
import app.home.ui.GotoGroupClickListener
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem
import com.zenmerex.pep.R

open class HomeGotoGroupItemModel(var dataList: List<HomeGotoGroupItem>, var title: String?) :
  BaseFilterCementModel<CementViewHolder>() {

  override fun getBusinessId(): String {
    return ""
  }

  override fun getLayoutRes(): Int {
    return R.layout.listitem_home_goto
  }

  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
    return CementAdapter.IViewHolderCreator { ViewHolder(it) }
  }

  override fun bindData(holder: CementViewHolder) {
    holder as ViewHolder
    val inflater = LayoutInflater.from(holder.containLayout.context)
    // Clearing first stops a rebind or a recycled holder from piling new cells onto earlier ones.
    holder.containLayout.removeAllViews()
    // An empty dataList leaves the container empty, but the title is still set below.
    dataList.forEach { item ->
      inflater.inflate(R.layout.listitem_home_goto_cell, holder.containLayout, false).also { view ->
        val bgView: View = view.findViewById(R.id.view_bg)
        val coverImg = view.findViewById<ImageView>(R.id.iv_cover)
        val titleView = view.findViewById<TextView>(R.id.tv_title)

        bgView.setBackgroundColor(ColorUtils.parseColor(item.mask, Color.TRANSPARENT))
        // A fixed grey placeholder shows until the image arrives, and then it fades in.
        ImageLoader(item.img).placeholder(ColorDrawable(Color.parseColor("#c4c4c4"))).fadeIn()
          .into(coverImg)
        titleView.setTextColor(
          ColorUtils.parseColor(
            item.color,
            Color.WHITE
          )
        )
        titleView.text = item.text
        // Each listener is built with its own item, so a tap reports the cell that was tapped.
        view.setOnClickListener(GotoGroupClickListener(item))

        // The cell was inflated with attachToRoot false, so it takes layout params from
        // containLayout and must be added here explicitly, in list order.
        holder.containLayout.addView(view)
      }
    }
    // A null or empty title hides the title view; otherwise the view is shown and the text is set.
    if (title.isNullOrEmpty()) {
      holder.titleView.isVisible = false
    } else {
      holder.titleView.isVisible = true
      holder.titleView.text = title
    }
  }

  class ViewHolder(itemView: View) : CementViewHolder(itemView) {
    internal val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    internal val containLayout: LinearLayout = itemView.findViewById(R.id.cellContainLayout)
  }

}

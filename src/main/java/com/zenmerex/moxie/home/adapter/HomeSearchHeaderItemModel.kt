/*
 * A list row that shows a white search bar with rounded corners and shows or hides the select
 * section inside it according to searchState. The ViewHolder sets the bar's shape once when it is
 * created. Each call to bindData reads searchState again, records the result in hidden and reports
 * the visibility change to VdsAgent.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * 搜索框
 */
open class HomeSearchHeaderItemModel : BaseFilterCementModel<CementViewHolder>() {

    /**
     * A value of 2 hides searchSelectLayout on the next bind, and any other value (including the
     * default 0) shows it, so set this before the row is bound.
     */
    var searchState = 0
    /**
     * Written only by bindData: it is true after a bind with searchState 2 and false after any
     * other bind, so it reflects the last bind rather than the current searchState.
     */
    var hidden = false

    override fun getBusinessId(): String {
        return ""
    }

    override fun getLayoutRes(): Int {
        return R.layout.include_home_search
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        when (searchState) {
            2 -> {
                hidden = true
                viewHolder.searchSelectLayout.visibility = View.GONE
                // Each visibility change is mirrored to VdsAgent right after it is set; keep the
                // two calls paired when changing either branch.
                VdsAgent.onSetViewVisibility(viewHolder.searchSelectLayout, View.GONE)
            }
            else -> {
                hidden = false
                viewHolder.searchSelectLayout.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(viewHolder.searchSelectLayout, View.VISIBLE)
            }
        }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val searchLayout: LinearLayout = itemView.findViewById<View>(R.id.llSearchLayout) as LinearLayout
        val searchSelectLayout: LinearLayout = itemView.findViewById(R.id.searchSelectLayout)

        init {
            val layoutParams = searchLayout.layoutParams
            // isFullSpan only exists on staggered-grid params, so under any other layout manager
            // the params are left untouched; note it checks searchLayout's params, not itemView's.
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
                searchLayout.layoutParams = layoutParams
            }
            // 12dp corner radius with a solid white fill, built once per holder rather than on
            // every bind.
            searchLayout.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(12f), Color.parseColor("#FFFFFF"))
        }
    }
}

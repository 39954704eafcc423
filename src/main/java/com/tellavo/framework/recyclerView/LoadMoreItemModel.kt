/*
 * Load-more footer that plays a frame animation built from the loading resource array while
 * loading, and hides it when loading completes or fails. Each onLoadMoreStart builds a new
 * FrameAnimation on the holder's image and keeps it in frameAnim until completion or failure
 * releases it. The holder sizes its item view from the constructor values and spans all columns in
 * a staggered grid.
 */
package com.tellavo.framework.recyclerView

import android.content.res.TypedArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.device.AppStorage

import com.tellavo.framework.R
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementLoadMoreModel
import com.talvetra.framework.cement.CementViewHolder

open class LoadMoreItemModel constructor(
    val itemWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val itemHeight: Int = UIUtil.dip2px(200f),
    var paddingBottom: Int = 0
) : CementLoadMoreModel<LoadMoreItemModel.ViewHolder>() {
    private var frameAnim: FrameAnimation? = null

    /**
     * Reads the ids of the loading array in order, and an entry with no resource yields -1. The
     * TypedArray is recycled before returning.
     */
    private fun getRes(): IntArray {
        val ta: TypedArray = AppStorage.application.getResources()
            .obtainTypedArray(R.array.loading)
        val len = ta.length()
        val resId: IntArray = IntArray(len)
        for (i in 0 until len) {
            resId[i] = ta.getResourceId(i, -1)
        }
        ta.recycle()
        return resId
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_common_load_more
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> {
            ViewHolder(it)
        }
    }

    override fun onLoadMoreComplete(holder: ViewHolder) {
        frameAnim?.let {
            it.release()
        }
        holder.loadingImageView.visibility = View.GONE
    }

    override fun onLoadMoreFailed(holder: ViewHolder) {
        frameAnim?.let {
            it.release()
        }
        holder.loadingImageView.visibility = View.GONE
    }

    override fun onLoadMoreStart(holder: ViewHolder) {
        holder.loadingImageView.visibility = View.VISIBLE
        frameAnim = FrameAnimation(holder.loadingImageView, getRes(), 50, true)
        frameAnim?.let {
            // reset and then play(0) start playback from frame 0 each time loading begins.
            it.reset()
            it.play(0)
        }
    }

    /**
     * Inner, so it can read itemWidth, itemHeight and paddingBottom from the model that creates
     * it.
     */
    inner class ViewHolder(rootView: View) : CementViewHolder(rootView) {

        lateinit var loadingImageView: ImageView

        init {
            itemView.setPadding(0, 0, 0, paddingBottom)
            // The inflated view's layout params must be non-null here. They are edited and then
            // set back so the new size takes effect.
            val itemLayoutParams = itemView.layoutParams
            itemLayoutParams.width = itemWidth
            itemLayoutParams.height = itemHeight
            // Full span stretches the footer across every column of a staggered grid instead of
            // placing it in one.
            if (itemLayoutParams is StaggeredGridLayoutManager.LayoutParams) {
                itemLayoutParams.isFullSpan = true
            }
            rootView.layoutParams = itemLayoutParams
            loadingImageView = rootView.findViewById(R.id.loading_progressbar) as ImageView
        }

    }

}

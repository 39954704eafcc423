/*
 * Supplies a RecyclerView with a banner that appears endless: it reports a huge item count and
 * maps every adapter position back onto the banners list by modulo, so the list repeats as the
 * user scrolls. Each page is a full-size, center-cropped ImageView built in code, loaded with 24dp
 * rounded corners, and tapping it runs that banner's goto string through GotoHandler. banners must
 * be assigned, and hold at least one entry, before the first bind.
 */
package com.zenmerex.moxie.home.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.bean.BannerInfo
import app.glide.ImageLoader

class BannerAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

    /**
     * Read only by modulo in onBindViewHolder, so it must be non-empty by then; a size of zero
     * would make position % banners.size divide by zero.
     */
    lateinit var banners: List<BannerInfo>

    // Effectively endless so the banner can loop; positions wrap around the list
    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        // MATCH_PARENT on both axes so each image fills the whole page.
        val layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        var imageView = ImageView(parent.context)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var imageView = holder.itemView as ImageView
        // Wraps the position onto the list, for example with 3 banners, position 7 shows index 1.
        var info = banners[position % banners.size]
        var radius = UIUtil.dip2px(24f)
        ImageLoader(info.pic).apply {
            cornerTopLeft = radius
            cornerBottomLeft = radius
            cornerTopRight = radius
            cornerBottomRight = radius
        }.into(imageView)

        // Set on every bind, so a recycled holder opens the banner it now shows rather than an
        // earlier one.
        holder.itemView.setOnClickListener { GotoHandler.executeGoto(holder.itemView.context, info.gotoStr) }
    }

    class ViewHolder(itemView: ImageView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)
}

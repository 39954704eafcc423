/*
 * Binds a single full-width card into a recycler row. The cover frame takes the screen width less
 * 32dp and a height of 1.5 times that width. A rounded colour shape stands in while the cover
 * loads or after it fails, and text and button colours flip with the card's title colour flag.
 * bindData does all the view work and also stores the holder's cover and text views in the model's
 * fields. getBusinessId and getViewHolderCreator let the adapter framework identify the item and
 * build its ViewHolder, whose view ids must exist in the listitem_type6_card layout.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R
import kotlin.math.abs

class Card6ItemModel(var card: Card) : BaseFilterCementModel<CementViewHolder>() {

    companion object {}

    /**
     * Set from the holder on each bindData, so it is null until the model is first bound and then
     * points at whichever reused row it last bound to.
     */
    private var coverImage: ImageView? = null

    var titleView: TextView? = null

    var descView: TextView? = null

    override fun bindData(holder: CementViewHolder) {
        holder as ViewHolder
        // Cover width is the screen width less 32dp; for example a 1080px screen at density 3
        // gives 1080 - 96 = 984px, and the height below becomes 1476px.
        val gap = UIUtil.getScreenWidth() - UIUtil.dip2px(32f)
        val width = gap.toFloat()
        val height = 1.5f * width
        coverImage=holder.coverImage
        titleView = holder.descView
        descView = holder.titleView

        holder.coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        holder.container.updateLayoutParams {
            this.width = width.toInt()
            this.height = height.toInt()
        }

        val colors = card.colors
        val holderColor: Drawable = if (colors == null || colors.isEmpty()) {
            createBackground(
                AppStorage.application.resources.getColor(R.color.card_holder_bg),
                UIUtil.dip2px(12f)
            )
        } else {
            // The index is the absolute clipId hash modulo the list size, so one clip gets the
            // same colour on every bind; a hash of -7 with three colours picks index 1.
            val randowColorVal: IntArray = card.colors!![abs(card.clipId.hashCode()) % card.colors!!.size]
            Log.i("lorvan", "randowColorVal:$randowColorVal")

            // The first three ints of the chosen entry are joined into an "r,g,b" string, and
            // white is the fallback colour passed to parseColor.
            createBackground(
                ColorUtils.parseColor("${randowColorVal.get(0)},${randowColorVal.get(1)},${randowColorVal.get(2)}", R.color.white),
                UIUtil.dip2px(12f)
            )
        }

        // Width and height are passed to override() in that order, and the same colour shape
        // shows both while loading and on failure.
        Glide.with(holder.coverImage)
            .load(card.previewImgUrl)
            .override(
                width.toInt(),
                height.toInt()
            )
            .placeholder(holderColor)
            .error(holderColor)
            .into(holder.coverImage)



        // Flag 1 gives dark text and a dark pill with white text on the makeup button; any other
        // value gives the inverse white scheme.
        if (card.titleColor == 1) {
            holder.descView.setTextColor(UIUtil.getColor(R.color.bg_black))
            holder.countView.setTextColor(UIUtil.getColor(R.color.bg_black))

            holder.makeupTestView.setTextColor(UIUtil.getColor(R.color.white))
            holder.makeupTestView.background =
                ShapeBackgroundUtil.getRoundCornerDrawable(
                    UIUtil.dip2px(52f),
                    UIUtil.getColor(R.color.bg_black)
                )

        } else {
            holder.descView.setTextColor(UIUtil.getColor(R.color.white))
            holder.countView.setTextColor(UIUtil.getColor(R.color.white))

            holder.makeupTestView.setTextColor(UIUtil.getColor(R.color.black))
            holder.makeupTestView.background =
                ShapeBackgroundUtil.getRoundCornerDrawable(
                    UIUtil.dip2px(52f),
                    UIUtil.getColor(R.color.white)
                )
        }

        holder.descView.text = card.comment
        // countView shows desc. A null or empty desc hides the view, and the else branch sets it
        // visible again because holders are reused.
        if (card.desc.isNullOrEmpty()) {
            holder.countView.visibility = View.GONE
        } else {
            holder.countView.text = card.desc
            holder.countView.visibility = View.VISIBLE
        }

        val purchaseIcon = card.purchaseIcon
        // A missing icon hides the view, so a reused row does not keep showing the icon of the
        // card it bound before.
        if (purchaseIcon == null) {
            holder.purchaseImage.visibility = View.GONE
        } else {
            holder.purchaseImage.visibility = View.VISIBLE
            ImageLoader(purchaseIcon)
                .load(holder.purchaseImage)
        }
    }

    /**
     * Builds the rounded solid shape used as the Glide placeholder and error image; radius is in
     * pixels, so callers convert from dp first.
     */
    fun createBackground(color: Int, radius: Int): Drawable {
        val drawable = CommonUtils.createColoredShape(0, color)
        drawable.cornerRadius = radius.toFloat()
        return drawable
    }

    /**
     * Joins clipId, type, refId and resId with semicolons, so two cards that match in all four
     * fields get the same id.
     */
    override fun getBusinessId(): String {
        return card.clipId + ";" + card.type + ";" + card.refId + ";" + card.resId
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_type6_card
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val container: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val coverImage = itemView.findViewById<ImageView>(R.id.iv_cover)
        val titleView = itemView.findViewById<TextView>(R.id.tv_clip_title)
        val descView = itemView.findViewById<TextView>(R.id.tv_clip_desc)
        val makeupTestView = itemView.findViewById<TextView>(R.id.tv_makeup_test)
        val countView: TextView = itemView.findViewById(R.id.clothesShowCount)
        val purchaseImage: ImageView = itemView.findViewById(R.id.purchaseImg)
    }
}

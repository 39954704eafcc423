/*
 * bindItem sets size, outlines and the name from UiParams, picks the cover from an icon resource,
 * an image path or url, or a cropped bitmap, then applies selection; updateSelection stands apart,
 * so selection can change without reloading the cover.
 */
package app.editor.panel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * Holder of item_panel_style_normal: a cover image, a name and a border shown while selected.
 * Sizes, corners and colours come from the model's UiParams.
 */
open class PanelItemViewHolder<T>(itemView: View) : CementViewHolder(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.ivCover)
    private val name: TextView = itemView.findViewById(R.id.tvName)
    private val border: View = itemView.findViewById(R.id.border)

    open fun bindItem(model: PanelItemModel<T>) {
        val params = model.uiParams
        itemView.layoutParams?.let {
            it.width = params.itemWidth
            it.height = params.itemHeight
            itemView.layoutParams = it
        }
        cover.outlineProvider = ClipRadiusOutlineProvider(params)
        cover.clipToOutline = true
        border.outlineProvider = RoundRectOutlineProvider(params)

        name.text = model.title
        // An empty title hides the label with GONE, so it takes no space.
        name.visibility = if (model.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null colour leaves the label's current colour in place.
        params.nameBgColor?.let { name.setBackgroundColor(it) }
        params.nameTextColor?.let { name.setTextColor(it) }

        // An icon resource wins; otherwise the subtitle names the image (path or url), cropped
        // to the model's rect when it has one.
        val iconRes = model.iconRes
        val image = model.subtitle
        val cropRect = model.cropRect
        when {
            iconRes != null -> {
                // Clearing first stops an earlier Glide load from landing over the resource image.
                Glide.with(cover).clear(cover)
                cover.setImageResource(iconRes)
            }
            image.isNullOrEmpty() -> {
                Glide.with(cover).clear(cover)
                cover.setImageDrawable(null)
            }
            // Glide loads a bitmap into CropBitmapTarget with the crop rect and this holder, not
            // straight into the view.
            cropRect != null -> Glide.with(cover).asBitmap().load(image).into(CropBitmapTarget(cropRect, this))
            else -> Glide.with(cover).load(image).into(cover)
        }
        updateSelection(model)
    }

    /** The item's name label. */
    fun getTitleView(): TextView? = name

    open fun updateSelection(model: PanelItemModel<T>) {
        itemView.isSelected = model.selected
        name.isSelected = model.selected
        // INVISIBLE keeps the border's space, so selecting an item does not shift the layout.
        border.visibility = if (model.selected) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * Exposes the private cover view to code outside the holder.
         */
        fun getImageView(holder: PanelItemViewHolder<*>): ImageView = holder.cover
    }
}

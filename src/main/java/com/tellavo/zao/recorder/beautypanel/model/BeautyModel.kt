/*
 * Recycler item model for one beauty-panel entry, bound into the ViewHolder declared alongside it.
 * The full bind sets the name, selection styling and cover image by branching on beautyType. Most
 * types load beautyImgUrl through ImageLoader with a color placeholder, or fall back to
 * beautyResImg when no URL is set. The payload bind refreshes only selection-related views when
 * PAYLOAD_SELECT_STATUS arrives, so sel must already hold the new value before that payload is
 * dispatched.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import app.device.AppStorage
import app.glide.ImageLoader
import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel

/**
 * When selectable is false the mask never shows but the name is drawn selected, and sel only
 * matters when selectable is true.
 */
open class BeautyModel(val beautyType: Int = 0, val beautyName: String, val beautyResImg: Int = 0, var beautyImgUrl: String? = null,
                  val selectable: Boolean = true, var sel: Boolean = false, var obj: Any? = null, var regulate: Boolean = true) : CementModel<ViewHolder>() {
    /**
     * Built once per model from r_item_placeholder_color and shown while a URL image is loading.
     */
    val placeholder = ColorDrawable(AppStorage.application.resources.getColor(R.color.r_item_placeholder_color))
    override fun getLayoutRes(): Int = R.layout.r_item_beauty

    override fun bindData(holder: ViewHolder) {
        holder.beautyNameTv?.text = beautyName
        // Selected when the item is selected, or whenever it is not selectable; e.g.
        // selectable=false with sel=false still gives true.
        holder.beautyNameTv?.isSelected = (selectable && sel) || !selectable
        holder.selectedMask?.visibility = if (selectable && sel) VISIBLE else GONE
        // FILTER, BLUR_MODE, BEAUTY_TEMPLATE and BEAUTY_CATEGORY have no branch of their own and
        // take the else path.
        when (beautyType) {
            BEAUTY_CLEAR -> {
                holder.regulateIndicator?.visibility = GONE
                // A non-null URL wins over beautyResImg; the resource is used only when the URL is
                // null.
                beautyImgUrl?.let {
                    holder.beautyImg?.let {
                        val loader = ImageLoader(beautyImgUrl!!)
                        loader.placeholder = placeholder
                        loader.into(holder.beautyImg!!)
                    }
                } ?: holder.beautyImg?.setImageResource(beautyResImg)
                // The clear entry forces its name visible.
                holder.beautyNameTv?.visibility = VISIBLE
            }

            BEAUTY_ADD -> {
                holder.regulateIndicator?.visibility = GONE
                // Overrides the mask set above, so the add entry never looks selected; its image
                // and name keep what the layout or an earlier bind of the recycled view left.
                holder.selectedMask?.visibility = View.GONE//GONE 不需要选中效果
            }

            BEAUTY_CLIP -> {
                holder.regulateIndicator?.visibility = GONE
                beautyImgUrl?.let {
                    holder.beautyImg?.let {
                        val loader = ImageLoader(beautyImgUrl!!)
                        loader.placeholder = placeholder
                        loader.into(holder.beautyImg!!)
                    }
                } ?: holder.beautyImg?.setImageResource(beautyResImg)
            }

            // Watermarks show only the resource image; beautyImgUrl is ignored here.
            WATERMARK -> {
                holder.regulateIndicator?.visibility = GONE
                holder.beautyImg?.visibility = VISIBLE
                holder.beautyImg?.scaleType = ImageView.ScaleType.FIT_CENTER

                holder.beautyImg?.setImageResource(beautyResImg)
                if (beautyName == RecorderUtil.getString(R.string.editor_watermark_none)) {
                    holder.beautyImg?.scaleType = ImageView.ScaleType.CENTER
                } else {
                    holder.beautyImg?.scaleType = ImageView.ScaleType.CENTER
                }
            }

            else -> {
                // Only else-path types can show the adjust indicator, e.g. FILTER (516) with
                // regulate=true shows it.
                holder.regulateIndicator?.visibility = if (regulate) VISIBLE else GONE
                beautyImgUrl?.let {
                    holder.beautyImg?.let {
                        val loader = ImageLoader(beautyImgUrl!!)
                        loader.placeholder = placeholder
                        loader.into(holder.beautyImg!!)
                    }
                } ?: holder.beautyImg?.setImageResource(beautyResImg)
            }
        }
    }

    /**
     * Returns without touching views when no payloads are given, and ignores any payload that is
     * not the Int PAYLOAD_SELECT_STATUS.
     */
    override fun bindData(holder: ViewHolder, payloads: List<Any>?) {
        if (payloads.isNullOrEmpty()) {
            return
        }
        for (payload in payloads) {
            if (payload is Int) {
                when (payload) {
                    PAYLOAD_SELECT_STATUS -> {
                        // Same selection rules as the full bind, but images and names are not
                        // reloaded, so a selection change doesn't refetch the cover.
                        holder.beautyNameTv?.isSelected = (selectable && sel) || !selectable
                        when (beautyType) {
                            BEAUTY_CLEAR -> {
                                holder.regulateIndicator?.visibility = GONE
                                holder.selectedMask?.visibility = if (selectable && sel) VISIBLE else GONE
                            }

                            BEAUTY_ADD -> {
                                holder.regulateIndicator?.visibility = GONE
                                holder.selectedMask?.visibility = GONE//无选中标识
                            }

                            // Clip items leave the adjust indicator as the full bind set it.
                            BEAUTY_CLIP -> {
                                holder.selectedMask?.visibility = if (selectable && sel) VISIBLE else GONE
                            }

                            WATERMARK -> {
                                holder.regulateIndicator?.visibility = GONE
                                holder.selectedMask?.visibility = if (selectable && sel) VISIBLE else GONE
                            }

                            else -> {
                                holder.regulateIndicator?.visibility = if (regulate) VISIBLE else GONE
                                holder.selectedMask?.visibility = if (selectable && sel) VISIBLE else GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each created holder wraps the inflated r_item_beauty view.
     */
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator<ViewHolder> { ViewHolder(it) }
    }

    companion object {

        /**
         * Payload marker 0, matched only when it is passed as an Int.
         */
        const val PAYLOAD_SELECT_STATUS = 0

        /**
         * The codes must stay distinct for the when branches to pick a single case.
         */
        const val BEAUTY_CLEAR = 258
        const val BEAUTY_TEMPLATE = 261
        const val BEAUTY_CATEGORY = 260
        const val BLUR_MODE = 518
        const val WATERMARK = 517
        const val FILTER = 516
        const val BEAUTY_CLIP = 259
        const val BEAUTY_ADD = 257
    }
}

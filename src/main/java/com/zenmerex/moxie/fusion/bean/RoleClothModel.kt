/*
 * Binds one selectable clothing option into a list row by loading its preview image, showing its
 * name and drawing the row as selected or not. The model's own mutable selected flag drives
 * updateSelectStatus, which runs on every bind, so a caller flips the flag and rebinds, optionally
 * passing PAYLOAD_SELECT_STATUS. Equality, hashCode and isItemTheSame all rest only on target.
 */
package com.zenmerex.moxie.fusion.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.RoleClothModel.Companion.PAYLOAD_SELECT_STATUS
import com.zenmerex.pep.R

import app.device.AppStorage

class RoleClothModel(
        val target: ClipTarget,
        var selected: Boolean,
        @ColorInt val bgColor: Int = Color.TRANSPARENT
) : CementModel<RoleClothItemHolder>() {

    /**
     * Builds a new border shape each time it is read, with a 4 dp stroke in bgColor. The 4 dp is
     * turned into pixels through the display metrics, so at a density of 2 the stroke is 8 px.
     */
    private val getBgDrawable: GradientDrawable
        get() {
            return (AppStorage.application.getDrawable(R.drawable.shape_beauty_target_border) as GradientDrawable)
                    .apply {
                        setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PageFitter.displayMetrics).toInt(), bgColor)
                    }

        }

    private fun getSelectColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.editor_color_highlight)
    }

    /**
     * A selected row shows the border, stroked 3 dp in the highlight color, and hides the name. An
     * unselected row hides the border and shows the name only when it is not blank, over a fill of
     * bgColor.
     */
    private fun updateSelectStatus(holder: RoleClothItemHolder) {
        val context = holder.itemView.context
        val currentColor = if (selected) {
            getSelectColor(context)
        } else {
            bgColor
        }
        holder.itemView.findViewById<View>(R.id.border).apply {
            visibility = if (selected) View.VISIBLE else View.GONE
            (this.background?.mutate() as? GradientDrawable)?.apply {
                setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, PageFitter.displayMetrics).toInt(), currentColor)
            }
        }
        holder.tvClothName.apply {

            visibility = if (!selected && !target.name.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            (this.background?.mutate() as? GradientDrawable)?.apply {
                setColor(currentColor)
            }
        }
    }

    companion object {
        const val PAYLOAD_SELECT_STATUS = 1
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RoleClothModel

        // selected is left out of equality and hashCode, so toggling selection leaves the model's
        // identity unchanged.
        if (target != other.target) return false

        return true
    }

    override fun hashCode(): Int {
        return target.hashCode()
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item !is RoleClothModel) {
            false
        } else {
            this.target == item.target
        }

    }

    override fun bindData(holder: RoleClothItemHolder) {
        holder.itemView.findViewById<View>(R.id.border).apply {
            // Installs the 4 dp default shape only when the border has no GradientDrawable
            // background yet, so a recycled row keeps the one it already has.
            if (this.background as? GradientDrawable == null) {
                background = getBgDrawable
            }
        }

        Glide.with(holder.ivCover).asBitmap().centerCrop().load(target.previewUrl).into(holder.ivCover)
        holder.tvClothName.text = target.name

        updateSelectStatus(holder)
    }

    override fun bindData(holder: RoleClothItemHolder, payloads: MutableList<Any>?) {
        bindData(holder)
        payloads?.run {

            if (contains(PAYLOAD_SELECT_STATUS)) {
                updateSelectStatus(holder)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_role_cloth
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RoleClothItemHolder> {
        return CementAdapter.IViewHolderCreator<RoleClothItemHolder> { RoleClothItemHolder(it) }
    }
}

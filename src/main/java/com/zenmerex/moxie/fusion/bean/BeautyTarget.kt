/*
 * Wraps a ClipTarget as a selectable BeautyItem in the beauty panel list and picks the row layout
 * from clipType. Binding makes sure the border view has a GradientDrawable background. A full
 * bind, or a payload bind that carries 0, then calls updateSelectStatus, which recolours the
 * border and name label from sel and bgColor. Equality and hashing depend only on the wrapped
 * target, while list diffing matches items by id.
 */
package com.zenmerex.moxie.fusion.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.tellavo.framework.util.PageFitter
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R
import app.core.base.globals.AppGlobals.getApp

/**
 * The preview image uses target.purikura when it is set and falls back to previewUrl; targetName
 * defaults to the target's name.
 */
open class BeautyTarget(
    val target: ClipTarget,
    selected: Boolean,
    regulate: Boolean = true,
    @ColorInt val bgColor: Int = Color.TRANSPARENT,
    val targetName: String? = target.name
) : BeautyItem(
    beautyType = 259,
    id = target.targetId,
    name = targetName,
    beautyImgUrl = target.purikura ?: target.previewUrl,
    sel = selected,
    regulate = regulate
) {

    /**
     * Each read loads the border shape again and gives it a 4 dp stroke in bgColor.
     */
    private val bgDrawable: GradientDrawable
        private get() {
            val bg = getApp().getDrawable(R.drawable.shape_beauty_target_border) as GradientDrawable
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                PageFitter.displayMetrics
            ).toInt()
            bg.setStroke(size, bgColor)
            return bg
        }

    private fun getSelectColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.editor_color_highlight)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeautyTarget

        if (target != other.target) return false

        return true
    }

    override fun hashCode(): Int {
        return target.hashCode()
    }

    /**
     * clipType 1 and 2 each get their own layout; any other value falls back to the recorder's
     * generic beauty row.
     */
    override fun getLayoutRes(): Int {
        return when (target.clipType) {
            1 -> R.layout.item_beauty_target
            2 -> R.layout.item_beauty_dress_target
            else -> com.tellavo.zao.recorder.R.layout.r_item_beauty
        }
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is BeautyTarget) {
            this.id == item.id
        } else {
            false
        }
    }

    override fun bindData(holder: ViewHolder) {
        super.bindData(holder)
        val border = holder.itemView.findViewById<View>(R.id.border)
        (border.background as? GradientDrawable) ?: run {
            border.background = bgDrawable
        }
        holder.beautyNameTv?.visibility =
            if (targetName.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        updateSelectStatus(holder)
    }

    override fun bindData(holder: ViewHolder, payloads: List<Any>?) {
        super.bindData(holder, payloads)
        // Payload 0 is the only partial update handled here, and it refreshes only the selection
        // styling.
        if (payloads?.contains(0) == true) {
            updateSelectStatus(holder)
        }
    }

    private fun updateSelectStatus(holder: ViewHolder) {
        val context = holder.itemView.context
        holder.itemView.run {
            val color = getSelectColor(context)
            val selectColor = if (sel) color else bgColor
            val border = this.findViewById<View>(R.id.border)
            // clipType 2 uses a 3 dp stroke and others use 4 dp; at density 2.0 that is 6 px
            // versus 8 px after toInt truncation.
            val borderSize = if (target.clipType == 2) 3f else 4f
            val size: Int =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    borderSize,
                    PageFitter.displayMetrics
                ).toInt()
            (border.background?.mutate() as? GradientDrawable)?.run {
                setStroke(size, selectColor)
            }
            // For clipType 2 the border shows only while selected and the name label only while
            // unselected with a non-blank name, so the two never appear together.
            if (target.clipType == 2) {
                border.run {
                    visibility = if (sel) View.VISIBLE else View.GONE
                }
                holder.beautyNameTv?.run {
                    (background as? GradientDrawable)?.setColor(selectColor)
                }
                holder.beautyNameTv?.run {
                    visibility =
                        if (!sel && !targetName.isNullOrBlank()) View.VISIBLE else View.GONE
                }
            } else {
                holder.beautyNameTv?.setBackgroundColor(selectColor)
            }
        }
    }
}

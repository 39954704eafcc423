/*
 * Beauty panel list item built on BeautyModel. Its identity is id, name and image URL, so changing
 * the selection does not make it a different item. Both bind paths show the name in bold while it
 * is selected.
 */
package com.zenmerex.moxie.fusion.bean

import android.graphics.Typeface
import com.tellavo.zao.recorder.beautypanel.model.BeautyModel
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementModel

open class BeautyItem(
    beautyType: Int,
    val id: String,
    val name: String?,
    beautyImgUrl: String?,
    sel: Boolean,
    regulate: Boolean = true
) : BeautyModel(
    beautyType,
    name.orEmpty(),
    0,
    beautyImgUrl,
    true,
    sel,
    null,
    regulate
) {

    /**
     * Needs the exact same class. beautyType and sel are not compared, and hashCode uses the same
     * three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeautyItem

        if (id != other.id) return false
        if (name != other.name) return false
        if (beautyImgUrl != other.beautyImgUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (beautyImgUrl?.hashCode() ?: 0)
        return result
    }

    override fun bindData(holder: ViewHolder) {
        super.bindData(holder)
        holder.beautyNameTv?.typeface = if (sel) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun bindData(holder: ViewHolder, payloads: List<Any>?) {
        super.bindData(holder, payloads)

        // Restyles only for a partial update whose payloads include the integer 0.
        if (payloads != null && payloads.contains(0)) {
            holder.beautyNameTv?.typeface = if (sel) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    }

    /**
     * Delegates to equals, so an item whose sel flag changed still counts as the same item.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return equals(item)
    }
}

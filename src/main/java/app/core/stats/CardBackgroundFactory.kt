/*
 * Builds card backgrounds from two stacked layers: an opaque white base and, over it, a
 * top-to-bottom gradient that fades from a palette color to R.color.bg_transparent, so the white
 * shows through toward the bottom edge.
 */
package app.core.stats

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import com.tellavo.framework.util.UIUtil
import com.zenmerex.pep.R

class CardBackgroundFactory(var colors: Array<Int>) {

    companion object {
        private val ALTERNATE_PALETTE: Array<Int> = arrayOf(
                Color.parseColor("#FCF8E8"),
                Color.parseColor("#F7EBE8"),
                Color.parseColor("#EDFFEA"))

        val PALETTE: Array<Int> = arrayOf(
                Color.parseColor("#F4EEFF"),
                Color.parseColor("#D2F9FF"),
                Color.parseColor("#EDFFEA"))
    }

    var applied: Array<Boolean> = arrayOf(false, false, false, false)

    fun buildBackground(index: Int): LayerDrawable {
        resetApplied()
        // Cycles through the colors by index. With three colors, index 4 picks colors[1]. An empty
        // array makes the modulo throw ArithmeticException, and a negative index gives a negative
        // remainder that is out of bounds.
        val cardColor = colors[index % colors.size]
        val backgroundColor = ColorDrawable(UIUtil.getColor(R.color.white))
        val cardColorDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(cardColor, UIUtil.getColor(R.color.bg_transparent)))
        // Layers are drawn in array order, so the white base goes first and the gradient is
        // painted on top of it.
        return LayerDrawable(arrayOf<Drawable>(backgroundColor, cardColorDrawable))
    }

    fun resetApplied() {
        applied[0] = false
        applied[1] = false
        applied[2] = false
        applied[3] = false
    }
}

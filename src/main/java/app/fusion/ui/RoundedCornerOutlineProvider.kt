/*
 * Clips a view to a rounded rectangle covering its full bounds.
 */
package app.fusion.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedCornerOutlineProvider(
    val radius: Float,
    val inset: Int
) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        if (view == null) return
        if (outline == null) return
        // Corner radius is radius minus inset, floored at zero: radius 12 with inset 4 gives 8,
        // and inset 20 gives 0.
        outline.setRoundRect(0, 0, view.width, view.height, (this.radius - inset).coerceAtLeast(0f))
    }
}

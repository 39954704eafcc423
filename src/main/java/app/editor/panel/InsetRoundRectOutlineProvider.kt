/*
 * Outlines a view as a rounded rectangle shrunk by params.borderWidth on every side, with the
 * radius reduced by the same amount. For example, a radius of 12 with a border of 2 gives a radius
 * of 10, inset 2 px.
 */
package app.editor.panel

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class InsetRoundRectOutlineProvider(val params: UiParams) : ViewOutlineProvider() {
    override fun getOutline(v: View?, outline: Outline?) {
        if (v == null) return
        if (outline == null) return
        val inset = params.borderWidth
        outline.setRoundRect(
                inset, inset, v.width - inset, v.height - inset,
                (params.roundCorner - inset).toFloat())
    }
}

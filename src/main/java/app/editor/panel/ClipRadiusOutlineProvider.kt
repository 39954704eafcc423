/*
 * Gives a view an outline shaped as a rounded rectangle over its full bounds, with the corner
 * radius taken from params.roundCorner.
 */
package app.editor.panel

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class ClipRadiusOutlineProvider(val params: UiParams) : ViewOutlineProvider() {
    override fun getOutline(v: View?, outline: Outline?) {
        if (v == null) return
        if (outline == null) return
        outline.setRoundRect(0, 0, v.width, v.height, params.roundCorner.toFloat())
    }
}

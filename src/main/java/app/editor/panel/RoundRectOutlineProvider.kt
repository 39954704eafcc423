/*
 * Outlines a view as a rounded rectangle over its full bounds, using params.roundCorner as the
 * radius. A null view or outline leaves the outline unset.
 */
package app.editor.panel

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(val params: UiParams) : ViewOutlineProvider() {

    override fun getOutline(v: View?, outline: Outline?) {
        if (v == null) return
        if (outline == null) return
        outline.setRoundRect(0, 0, v.width, v.height, params.roundCorner.toFloat());
    }
}

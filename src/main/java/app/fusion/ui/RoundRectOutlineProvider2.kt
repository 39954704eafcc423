/*
 * Outline provider that gives the view a rounded rectangle shrunk by the inset on each side, with
 * the corner radius reduced by the same inset.
 */
package app.fusion.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.editor.panel.UiParams

class RoundRectOutlineProvider2(
    private val inset: Int,
    private val shape: UiParams
) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        if (null == view) return
        if (null == outline) return
        // Example: a 100x60 view with inset 2 and roundCorner 12 yields the rect 2,2 to 98,58 with
        // radius 10.
        outline.setRoundRect(
            inset, inset, view.width - inset, view.height - inset,
            shape.roundCorner.toFloat() - inset
        )
    }
}

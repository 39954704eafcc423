/*
 * Recomputes the outline from the view's current size whenever the outline is asked for.
 */
package app.core.main.editor.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Outline of an editor menu item: a rounded rect whose corners are half the shorter side, so the
 * item's container clips to a pill (a circle when square).
 */
class MenuItemOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        if (view == null || outline == null) return
        // Example: 120 by 80 gives radius 40, so the short ends are half circles.
        val radius = minOf(view.width, view.height) / 2f
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}

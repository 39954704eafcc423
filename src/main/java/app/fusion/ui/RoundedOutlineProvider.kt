/*
 * Clips a view to a centered rounded rectangle of the given size with a 12dp corner radius.
 */
package app.fusion.ui

import android.graphics.Outline
import android.graphics.Rect
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import com.tellavo.framework.util.PageFitter

class RoundedOutlineProvider(
    private val view: View,
    private val size: Size
) : ViewOutlineProvider() {
    /**
     * Measures the view given at construction, not the parameter, and centers the rect inside it.
     */
    override fun getOutline(view: View?, outline: Outline?) {
        // Half of the leftover space; e.g. a view width of 1080 and a size of 900 give 90, so the
        // rect spans 90 to 990.
        val padding = (this.view.width - size.width) / 2f
        val vPadding = (this.view.height - size.height) / 2f

        val x = padding.toInt()
        val y = vPadding.toInt()
        val rect = Rect(x, y, this.view.width - x, this.view.height - y)
        // The 12dp radius is truncated to whole pixels before use.
        outline?.setRoundRect(
            rect,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12F,
                PageFitter.displayMetrics
            ).toInt().toFloat()
        )
    }
}

/*
 * Returns 218dp converted to pixels with the shared display metrics, truncated toward zero.
 */
package app.fusion.ui

import android.util.TypedValue
import com.tellavo.framework.util.PageFitter

object ThumbnailWidthProvider : () -> Int {
    override fun invoke() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        218F,
        PageFitter.displayMetrics
    ).toInt()
}

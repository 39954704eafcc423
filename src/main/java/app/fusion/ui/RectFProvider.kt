/*
 * A singleton function object that returns a new empty RectF on every call.
 */
package app.fusion.ui

import android.graphics.RectF

object RectFProvider : () -> RectF {
    override fun invoke(): RectF = RectF()
}

/*
 * Recomputes the pixel size on every call from FusionActivity's current screen metrics.
 */
package com.zenmerex.moxie.fusion.view

import android.util.TypedValue

/** Converts 218dp to pixels. */
class Dp218Provider : () -> Int {

    override fun invoke(): Int {
        // With density 3, this gives 218 × 3 = 654 pixels; toInt truncates any fraction.
        return TypedValue.applyDimension(1, 218.0f, FusionActivity.getScreenMetrics()).toInt()
    }

    companion object {
        @JvmField
        val INSTANCE = Dp218Provider()
    }
}

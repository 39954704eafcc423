/*
 * Recomputes the pixel size from FusionActivity's current screen metrics on each call.
 */
package com.zenmerex.moxie.fusion.view

import android.util.TypedValue

/** Converts 44dp to pixels. */
class Dp44Provider : () -> Int {

    override fun invoke(): Int {
        // With density 2.75, this gives 44 × 2.75 = 121 pixels; toInt drops any fraction.
        return TypedValue.applyDimension(1, 44.0f, FusionActivity.getScreenMetrics()).toInt()
    }

    companion object {
        @JvmField
        val INSTANCE = Dp44Provider()
    }
}

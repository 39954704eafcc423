/*
 * Converts 90 dp to whole pixels with FusionActivity's screen metrics; toInt truncates, so at
 * density 2.75 the 247.5 becomes 247.
 */
package com.zenmerex.moxie.fusion.view

import android.util.TypedValue
import kotlin.jvm.functions.Function0

object Dp90ToPxLambda: Function0<Int> {
    override fun invoke(): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, FusionActivity.getScreenMetrics()).toInt()
    }
}

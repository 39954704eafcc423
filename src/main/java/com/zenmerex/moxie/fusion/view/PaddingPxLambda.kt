/*
 * Converts 16 dp to pixels with FusionActivity's screen metrics and drops any fractional part.
 */
package com.zenmerex.moxie.fusion.view

import android.util.TypedValue

object PaddingPxLambda : () -> Int {

	override fun invoke(): Int {
		return TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 16f, FusionActivity.getScreenMetrics()
		).toInt()
	}
}

/*
 * Combines an eye-effect pass with the untouched frame. The incoming texture goes to both a
 * pass-through filter and the eye filter; the compose filter takes both as inputs and is the
 * group's only output. The public setters pass intensity, the eye bitmap and face landmark points
 * on to the inner filters, and the landmarks are first mapped back through the inverse of the
 * supplied matrix.
 */
package com.talvetra.camerax.media.filter.beautyeye

import android.graphics.Bitmap
import app.geometry.Matrix3
import app.geometry.Vector2
import com.galravan.mdlog.MDLog
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.GroupFilter

class BeautyEyeGroupFilter : GroupFilter() {

	companion object {
		const val TAG = "BeautyEyeGroupFilter"
	}

	private val normalFilter by lazy {
		NormalFilter()
	}

	private val beautyEyeComposeFilter by lazy {
		BeautyEyeComposeFilter()
	}

	private val beautyEyeFilter by lazy {
		BeautyEyeFilter()
	}

	/**
	 * The slot numbers 0 and 1 tell the compose filter which input is the plain frame and which is
	 * the eye-effect frame.
	 */
	init {
		normalFilter.addTarget(beautyEyeComposeFilter)
		beautyEyeFilter.addTarget(beautyEyeComposeFilter)
		beautyEyeComposeFilter.addTarget(this)
		beautyEyeComposeFilter.registerFilterLocation(normalFilter, 0)
		beautyEyeComposeFilter.registerFilterLocation(beautyEyeFilter, 1)
		registerInitialFilter(normalFilter)
		registerInitialFilter(beautyEyeFilter)
		registerTerminalFilter(beautyEyeComposeFilter)
	}

	fun setIntensity(intensity: Float) {
		beautyEyeComposeFilter.intensity = intensity
	}

	fun updateBeautyEyeBmp(bmp: Bitmap?, faceDegree: Float = 0f) {
		beautyEyeFilter.updateBeautyEyeBmp(bmp, faceDegree)
	}

	fun updateFace222Point(point: FloatArray?, matrix: FloatArray?) {
		// If either array is null, the landmarks in both inner filters are cleared, so the effect
		// has no points to work with.
		if (point == null || matrix == null) {
			beautyEyeFilter.updateFace222Point(null)
			beautyEyeComposeFilter.updateFace222Point(null)
			return
		}
		MDLog.i(TAG, "point count:" + point.size, null)

		// Arrays shorter than 444 floats are ignored after logging, and the previously set points
		// stay in use.
		if (point.size < 222 * 2) {
			return
		}
		val index = 222
		// 用矩阵的逆变换还原222点坐标（前222个为x，后222个为y）
		val inverse = Matrix3(matrix, true).invert()!!
		// The result has the input's length, and any floats past index 443 stay zero. For example,
		// point[5] and point[227] form the sixth point, and its mapped x and y go back into those
		// same two slots.
		val newPoint = FloatArray(point.size)
		for (i in 0 until index) {
			val newVector = inverse.mapPoint(Vector2(point[i], point[i + index]))
			newPoint[i] = newVector.x
			newPoint[i + index] = newVector.y
		}
		beautyEyeFilter.updateFace222Point(newPoint)
		beautyEyeComposeFilter.updateFace222Point(newPoint)
	}
}

/*
 * Cycles skin smoothing through four fixed intensities and turns each into a percentage label.
 */
package com.zenmerex.moxie.fusion.bean

import kotlin.math.roundToInt

/**
 * The skin smoothing steps the editor's skin smooth button goes through, each with the intensity the
 * image processor is given; after the strongest it starts again from off.
 */
enum class SmoothLevel(val smoothIntensity: Float) {
    OFF(0f),
    LOW(0.3f),
    MEDIUM(0.6f),
    HIGH(1f);

    /** Shown in the editor's skin smooth title, as a percentage of the full intensity. */
    val desc: String
        get() = "${(smoothIntensity * 100).roundToInt()}%"

    /**
     * MEDIUM's ordinal 2 gives 3, which is HIGH; HIGH's 3 gives 4 % 4 = 0, which is OFF.
     */
    fun next(): SmoothLevel = values()[(ordinal + 1) % values().size]

    companion object {
        // Off, as the image processor's own default skin smoothing is none.
        fun defaultLevel(): SmoothLevel = OFF
    }
}

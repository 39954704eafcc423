/*
 * Both curves map elapsed time t of duration d from start value b to b + c. Zoom eases in and out,
 * and fling eases out.
 */
package app.gesture

import anim.easing.EaseCurve

/**
 * Cubic easing for the preview page's zoom and fling animations.
 */
class CubicEasing : PreviewEasing, EaseCurve {

    override fun evaluateZoom(t: Double, b: Double, c: Double, d: Double): Double {
        var time = t / (d / 2)
        // Times below half the duration take the ease-in branch; at t = d/2 both branches give b +
        // c/2, so the curve is continuous.
        if (time < 1) {
            return c / 2 * time * time * time + b
        }
        time -= 2
        return c / 2 * (time * time * time + 2) + b
    }

    override fun evaluateFling(t: Double, b: Double, c: Double, d: Double): Double {
        // At t = 0 this gives b, and at t = d it gives b + c with zero slope, so a fling starts at
        // full speed and stops smoothly.
        val time = t / d - 1
        return c * (time * time * time + 1) + b
    }
}

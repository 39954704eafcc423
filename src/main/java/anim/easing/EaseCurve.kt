package anim.easing

/**
 * Easing of an animated value: t the time so far, b the start value, c the total change, d the
 * duration; returns the value at time t.
 */
interface EaseCurve {
    /** Eases in and out: used for an animated zoom. */
    fun evaluateZoom(t: Double, b: Double, c: Double, d: Double): Double

    /** Eases out (fast start, slow end): used for a fling. */
    fun evaluateFling(t: Double, b: Double, c: Double, d: Double): Double
}

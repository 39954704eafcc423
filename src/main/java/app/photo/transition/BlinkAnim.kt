/*
 * Enables the inherited glitch only within 0.2–0.3, 0.6–0.8 and 1.2–1.5 seconds of the timeline.
 */
package app.photo.transition

class BlinkAnim : TimeGlitchFilter(0) {
    override fun updateKeyframes(timestamp: Long) {
        super.updateKeyframes(timestamp)
        val sec = timestamp / 1000f
        enabled = sec in 0.2..0.3 || sec in 0.6..0.8 || sec in 1.2..1.5
    }
}

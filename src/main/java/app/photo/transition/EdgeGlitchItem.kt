/*
 * Keeps the time glitch's normal keyframe updates but enables the filter only before 2200, when
 * BlinkEffect's particle video starts.
 */
package app.photo.transition

class EdgeGlitchItem : TimeGlitchFilter(1){

    override fun updateKeyframes(timeStampInPlayTime: Long) {
        super.updateKeyframes(timeStampInPlayTime)
        enabled = timeStampInPlayTime < 2200
    }

}

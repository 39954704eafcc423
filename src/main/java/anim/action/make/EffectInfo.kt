/*
 * Holds highlight start and end positions, both defaulting to -1, plus tail position, tail
 * duration and tail video path.
 */
package anim.action.make

import app.util.CommonUtils

data class EffectInfo(
    val highlightStartPos: Long = -1L,
    val highlightEndPos: Long = -1L,
    val tailPos: Long = 7000L,
    val tailDuration: Long = 2000L,
    val tailPath: String = CommonUtils.getVideoEffectPath("/tail_video.mp4")
)

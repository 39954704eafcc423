/*
 * Chooses where EditorSeekBarV3 anchors its fill: the left edge, the right edge, or the centre.
 */
package com.tellavo.zao.recorder.widget

enum class SeekMode(val code: Int) {
    POSITIVE(1),
    NEGATIVE(2),
    ALL(3),
}

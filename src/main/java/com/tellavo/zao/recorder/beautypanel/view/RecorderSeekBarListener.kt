/*
 * Receives each progress value, with end true on lift or cancel.
 */
package com.tellavo.zao.recorder.beautypanel.view

@Deprecated("replaced by RecorderSeekBarUpdateListener")
interface RecorderSeekBarListener {
    fun onProcessUpdate(progress: Float, end: Boolean)
}

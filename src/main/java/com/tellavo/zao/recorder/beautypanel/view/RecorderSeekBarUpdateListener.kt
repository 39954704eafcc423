/*
 * Adds drag start and end hooks, called on touch down and on lift or cancel.
 */
package com.tellavo.zao.recorder.beautypanel.view

interface RecorderSeekBarUpdateListener : RecorderSeekBarListener {
    fun onProcessUpdateStart()
    fun onProcessUpdateEnd()
}

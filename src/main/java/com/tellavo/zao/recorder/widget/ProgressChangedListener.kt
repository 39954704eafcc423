/*
 * Callback for slider progress; end is true once the touch gesture finishes.
 */
package com.tellavo.zao.recorder.widget

interface ProgressChangedListener {
    fun onProgressChanged(progress: Float ,end :Boolean)
}

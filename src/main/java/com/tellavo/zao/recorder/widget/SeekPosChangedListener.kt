/*
 * Callback interface that receives a float seek position and a boolean end flag.
 */
package com.tellavo.zao.recorder.widget

interface SeekPosChangedListener {
    fun onSeekPosChanged(seekPos: Float, end: Boolean)
}

/*
 * Callback that FrontFlashView calls when its flash delay ends, before it restores the brightness.
 */
package com.tellavo.zao.recorder.widget

interface FrontFlashViewListener {
    fun onTakePhoto()
}

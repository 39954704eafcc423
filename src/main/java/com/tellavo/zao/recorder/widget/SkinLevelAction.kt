package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

/**
 * Sets skin level on the image process when run through updateProcess.
 */
class SkinLevelAction(val value: Float) : (IImageProcess) -> Unit {
    override fun invoke(p1: IImageProcess) {
        p1.setSkinLevel(value)
    }

}

/*
 * Applies the stored skin level to the image processor when invoked.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class SkinLevelAction(val value: Float) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.setSkinLevel(value)
    }

}

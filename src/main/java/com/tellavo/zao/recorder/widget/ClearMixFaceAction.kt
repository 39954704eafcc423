/*
 * Function object that clears beauty-face settings on the processor it receives.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

object ClearMixFaceAction : (IImageProcess) -> Unit {

    override fun invoke(p: IImageProcess) {
        p.clearBeautyFace()
    }
}

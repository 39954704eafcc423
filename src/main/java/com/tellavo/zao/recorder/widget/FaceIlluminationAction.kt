/*
 * Holds a float and hands it, unchanged, to updateFaceIlluminationLevel whenever the action is run
 * on a processor.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class FaceIlluminationAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.updateFaceIlluminationLevel(value)
    }
}

package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

/**
 * Wraps one face-illumination level so it can be applied to a processor later.
 */
class FaceIlluminationAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(p1: IImageProcess) {
        p1.updateFaceIlluminationLevel(value)
    }
}

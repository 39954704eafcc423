package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess
import kotlin.math.abs

/**
 * Signed level: -0.3 sends level 0.3 with the flag false; zero also sends false.
 */
class BrightnessAction(private val value: Float) : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        // magnitude is the level, the sign picks the direction
        process.updateBrightness(abs(value), value > 0)
    }
}

/*
 * Stateless singleton that, like the other eyebrow-clearing objects, only calls clearEyebrow.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

object ClearEyebrowAction2 : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.clearEyebrow()
    }
}

/*
 * Defers taking the final photo: invoke passes the stored path, which may be null, and the
 * listener to takeEndPhoto.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.filters.output.RenderShotListener

class TakeShotAction(
        private val path: String?,
        private val render: RenderShotListener
) : Function1<IImageProcess, Unit> {

    override fun invoke(process: IImageProcess) {
        process.takeEndPhoto(path, render)
    }
}

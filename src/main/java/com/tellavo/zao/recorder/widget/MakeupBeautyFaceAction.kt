/*
 * Turns a MakeupOption into one updateBeautyFace call: its three encoded images are decoded to
 * bitmaps when invoked and passed alongside its tag, matrix and sizes.
 */
package com.tellavo.zao.recorder.widget

import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.zao.recorder.model.MakeupOption
import com.mm.mediasdk.IImageProcess

class MakeupBeautyFaceAction(
        private val makeupOption: MakeupOption
) : Function1<IImageProcess, Unit> {

    override fun invoke(process: IImageProcess) {
        // Decoding runs on every invoke, so each run decodes all three images again.
        val originBg = makeupOption.tBg.decodeBitmap()
        val oFace = makeupOption.oFace.decodeBitmap()
        val tFace = makeupOption.tFace.decodeBitmap()
        process.updateBeautyFace(makeupOption.tag, makeupOption.affineMatrix, makeupOption.originSize,
                makeupOption.faceSize, originBg, oFace, tFace)
    }
}

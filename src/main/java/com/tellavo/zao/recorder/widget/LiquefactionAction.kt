/*
 * Passes the stored liquefaction data to the image processor, with the flag argument set to true.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

class LiquefactionAction(val data: List<com.mm.mediasdk.bean.LiquefactionData>) : (IImageProcess) -> Unit {
    override fun invoke(process: IImageProcess) {
        process.setLiquefactionData(data, true)
    }
}

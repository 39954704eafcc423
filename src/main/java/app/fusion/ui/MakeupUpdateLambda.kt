/*
 * Applies the held makeup info to an image processor, then refreshes rendering so the change
 * shows.
 */
package app.fusion.ui

import com.talvetra.camerax.bean.MakeupInfo
import com.mm.mediasdk.IImageProcess

internal class MakeupUpdateLambda(private val makeupInfo: MakeupInfo) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.updateBeautyFace(makeupInfo)
        p.refreshRender()
    }
}

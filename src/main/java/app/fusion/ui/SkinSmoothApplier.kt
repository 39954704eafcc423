/*
 * Image-processor step that applies the given level's smoothing intensity as skin smoothing when
 * invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.SmoothLevel
import com.mm.mediasdk.IImageProcess

class SkinSmoothApplier(private val level: SmoothLevel) : (IImageProcess) -> Unit {
    override fun invoke(imageProcess: IImageProcess) {
        imageProcess.setSkinSmooth(level.smoothIntensity)
    }
}

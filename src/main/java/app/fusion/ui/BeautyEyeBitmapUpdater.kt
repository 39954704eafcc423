/*
 * Pushes the bitmap decoded from resPath, together with the eye-colour view model's current
 * opacity, into the image processor it is given.
 */
package app.fusion.ui

import com.tellavo.framework.ext.decodeBitmap
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.mm.mediasdk.IImageProcess

class BeautyEyeBitmapUpdater(
    private val resPath: String?,
    private val fragment: PipelineProcessFragment
) : (IImageProcess) -> Unit {
    override fun invoke(p: IImageProcess) {
        p.updateBeautyEyeBmp(resPath.decodeBitmap(), fragment.getEyeColorViewModel().getOpacity())
    }
}

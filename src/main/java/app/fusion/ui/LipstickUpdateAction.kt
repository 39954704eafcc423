/*
 * Applies cached lipstick images to an image processor, decoding the first and second cached items
 * as bitmaps; a missing list or item passes null instead.
 */
package app.fusion.ui

import com.tellavo.framework.ext.decodeBitmap
import com.zenmerex.moxie.fusion.bean.FileSplitItemCache
import com.mm.mediasdk.IImageProcess

internal class LipstickUpdateAction(private val cache: FileSplitItemCache) : Function1<IImageProcess, Unit> {

    override fun invoke(p: IImageProcess) {
        p.updateLipstick(
                cache.itemList?.getOrNull(0)?.decodeBitmap(),
                cache.itemList?.getOrNull(1)?.decodeBitmap(), false)
    }

}

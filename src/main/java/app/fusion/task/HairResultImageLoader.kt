/*
 * Builds an ImageInfo from a bitmap read out of the view model's cacheDir, but only when no hair
 * result is given. When one is given, it returns null.
 */
package app.fusion.task

import com.tellavo.framework.ext.fastReadBitmap
import com.zenmerex.moxie.fusion.bean.HairDisplayResult
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.mm.mediasdk.ImageInfo

class HairResultImageLoader(
    private val inputHairResult: HairDisplayResult?,
    private val viewModel: PowderRoomViewModel
) {
    suspend fun load(): ImageInfo? = if (inputHairResult == null) {
        ImageInfo(viewModel.cacheDir.fastReadBitmap())
    } else {
        null
    }
}

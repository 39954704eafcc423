/*
 * Runs as a suspend block on a coroutine scope and returns the decoded background together with an
 * optional mask. The mask pairs the cached clothes image with the body rectangle that the
 * fragment's detector finds in that image.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.tellavo.framework.ext.decodeBitmap

import app.editor.template.ClothesResolver
import app.cache.store.ClipCategory

import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.mm.mediasdk.bean.MaskInfo

import kotlinx.coroutines.CoroutineScope

/**
 * Decodes the background bitmap and, when the clothes bitmap can be decoded, its mask.
 */
class DecodeMaskPairTask(
    private val path: String,
    private val guid: String,
    private val fragment: FittingRoom2DFragment,
) : suspend CoroutineScope.() -> Pair<Bitmap?, MaskInfo?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Bitmap?, MaskInfo?> {
        val bgBitmap = path.decodeBitmap(1)
        // The clothes image comes from the cached path for the clothes category and this guid,
        // decoded with the same argument as the background.
        val decodeBitmap = ClothesResolver.getCachedPath(ClipCategory.CLOTHES.tag, guid).decodeBitmap(1)
        // If the clothes decode fails, maskInfo stays null.
        val maskInfo =
            decodeBitmap?.let {
                MaskInfo(
                    it,
                    fragment.bodyRectDetector.fastGetBodyRect(it),
                )
            }
        // Either half of the pair may be null, independently of the other.
        return Pair(bgBitmap, maskInfo)
    }
}

/*
 * Refreshes the pipeline preview for a hair result, then applies or clears the makeup effect. The
 * source image is reloaded only when hairResultPath differs from the fragment's currentGuid.
 * currentGuid then records that path, or null, so repeated calls with the same path skip the
 * decode. An optional mask, decoded by hairResultGuid, goes to the texture view with the image.
 * The makeup result is then handled in every case: a valid result is rendered on the IO
 * dispatcher, and any other result makes the render processor clear the beauty-face effect.
 */
package app.fusion.ui

import android.graphics.Bitmap
import app.cache.store.ClipCategory
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.view.PipelineProcessFragment
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.mm.mediasdk.bean.MaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.tellavo.framework.ext.fastReadBitmap
import java.io.File

suspend fun HairResultCoroutine(
    hairResultPath: String?,
    fragment: PipelineProcessFragment,
    result: MakeupDisplayResult,
    hairResultGuid: String?,
) {
    val currentGuid: String? = fragment.currentGuid
    when {
        // Example: a stored currentGuid of "a.png" and a path of "a.png" skip loading, and so do
        // null and null.
        hairResultPath != currentGuid -> {
            val sourceBitmap: Bitmap? = when {
                hairResultPath != null && hairResultPath.isValidFile() -> {
                    fragment.currentGuid = hairResultPath
                    withContext(context = Dispatchers.IO) {
                        File(hairResultPath).fastReadBitmap()
                    }
                }

                else -> {
                    // Falls back to the image read from the view model's cacheDir, but only while
                    // the fragment is attached to an activity; otherwise the bitmap is null and
                    // the preview stays unchanged.
                    fragment.currentGuid = null
                    withContext(context = Dispatchers.IO) {
                        fragment.activity?.let {
                            fragment.getPowderRoomViewModel().cacheDir.fastReadBitmap()
                        }
                    }
                }
            }

            if (sourceBitmap != null) {
                val clipCategoryTag = ClipCategory.MAKEUP.tag
                val hairResultMaskBitmap: Bitmap? = withContext(
                    context = Dispatchers.IO
                ) {
                    hairResultGuid?.let {
                        DecodeBitmapCoroutine4(clipCategoryTag, it)()
                    }
                }

                val maskInfo: MaskInfo? = hairResultMaskBitmap?.let { hairResultBitmap ->
                    MaskInfo(
                        hairResultBitmap,
                        fragment.bodyRectDetector
                            .fastGetBodyRect(hairResultBitmap)
                    )
                }

                fragment.textureViewRef?.get()?.updateSourceBitmap(
                    sourceBitmap,
                    maskInfo,
                    false,
                    false,
                    false
                )

                // When no mask was decoded, the view model is asked to load the makeup by its guid
                // instead.
                if (maskInfo == null) {
                    hairResultGuid?.let {
                        fragment.getPowderRoomViewModel().loadMakeupByGuid(it)
                    }
                }
            }
        }
    }

    // EMPTY and invalid results both clear the effect; only a valid result is rendered.
    when (result) {
        MakeupDisplayResult.EMPTY -> {
            val renderTextureView: RenderTextureView? = fragment.textureViewRef?.get()
            renderTextureView?.runOnProcessor(
                ClearBeautyFaceLambda
            )
        }

        else -> {
            if (result.isValid()) {
                withContext(context = Dispatchers.IO) {
                    PipelineMakeupRenderer(result, fragment).render()
                }
            } else {
                val renderTextureView: RenderTextureView? = fragment.textureViewRef?.get()
                renderTextureView?.runOnProcessor(
                    ClearBeautyFaceLambda
                )
            }
        }
    }
}

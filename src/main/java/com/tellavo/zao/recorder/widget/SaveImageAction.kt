/*
 * Asks the processor to save the rendered image, wrapping the caller's listener so a successful
 * file is added to the gallery before the caller hears the result.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import com.tellavo.framework.util.ImageUtil
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.filters.output.RenderShotListener

class SaveImageAction(
        private val view: ImageRenderView,
        private val stickerBitmap: Bitmap?,
        private val width: Int,
        private val height: Int,
        private val savedPath: String?,
        private val savedListener: RenderShotListener
) : Function1<IImageProcess, Unit> {

    override fun invoke(process: IImageProcess) {
        // Width and height are packed into a two-element array; the second argument is always
        // null.
        process.saveImage(stickerBitmap, null, intArrayOf(width, height), savedPath, object : RenderShotListener {
            override fun onShotResult(result: Boolean, path: String, exception: Exception?) {
                if (result) {
                    ImageUtil.addImageToGallery(path)
                }
                savedListener.onShotResult(result, path, exception)
                // Saving is re-enabled on success and failure alike, after the caller's listener
                // has run.
                view.setSaveEnabled(true)
            }
        })
    }
}

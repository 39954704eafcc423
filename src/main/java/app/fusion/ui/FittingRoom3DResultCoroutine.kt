package app.fusion.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.tellavo.framework.ext.encodeJpeg
import com.tellavo.framework.ext.isValidFile
import com.talvetra.moment.util.MomentFileUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.DisplayClothResult3D
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import com.mm.mediasdk.utils.ImageUtil
import java.io.File

/**
 * Resolves the file path of the rendered 3D fitting-room result.
 *
 * Branch 1 (result.panorama == true): draws the overlay view
 * ([R.id.vgContentSizeRelated]) on top of the current panorama frame,
 * writes a JPEG to a freshly allocated output path, and returns that path.
 * Returns null when there is no panorama view or frame.
 *
 * Branch 2 (result.panorama == false):
 *   a) the previously saved path points to a valid file → return it directly.
 *   b) otherwise delete any stale file at that path, allocate a new output file,
 *      copy the video file into it, remember the new path and return it.
 */
suspend fun FittingRoom3DFragment.resolveResultPath(result: DisplayClothResult3D): String? {
    // The output file is allocated before the frame check, so a null return can still leave an
    // allocated path unused.
    if (result.panorama) {
        val panoramaFile = createOutputFile(false).absolutePath
        val panoramaCanvas = panoramaView?.bitmap ?: return null
        val resultBitmap = Bitmap.createBitmap(panoramaCanvas.width, panoramaCanvas.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(panoramaCanvas, 0f, 0f, null)

        // The !! throws when the fragment has no view or the overlay view is missing.
        val qrcodeRelatedLayout: View = view?.findViewById(R.id.vgContentSizeRelated)!!
        val qrcodeBitmap = ImageUtil.createBitmapByView(qrcodeRelatedLayout, 1.0f)
        // If the overlay cannot be rendered, the JPEG holds only the panorama frame.
        qrcodeBitmap?.run {
            if (qrcodeBitmap.width == resultBitmap.width && qrcodeBitmap.height == resultBitmap.height) {
                canvas.drawBitmap(qrcodeBitmap, 0f, 0f, null)
            } else {
                // The overlay is stretched to the frame size so it covers the frame at the origin.
                // For example, a 540x960 overlay on a 1080x1920 frame is drawn at twice the size.
                val scaleBitmap = Bitmap.createScaledBitmap(qrcodeBitmap, panoramaCanvas.width, panoramaCanvas.height, true)
                canvas.drawBitmap(scaleBitmap, 0f, 0f, null)
            }
        }
        canvas.save()
        canvas.restore()

        // JPEG quality 100 is the highest setting, and the file drops any alpha channel.
        resultBitmap.encodeJpeg(100, panoramaFile)
        return panoramaFile
    }
    // Branch 2: static (non-panoramic) result
    return if (bitmapDeferred.isValidFile()) {
        // a) previously saved file is valid → return its path
        bitmapDeferred
    } else {
        // b) stale file at the saved path → clean it up first
        bitmapDeferred?.run { File(this).delete() }
        // allocate a new output file, copy video into it, remember the path
        createOutputFile(true).absolutePath.also { newPath ->
            MomentFileUtil.copyFile(File(result.resultVideoPath), File(newPath))
            // Storing the copy's path lets a later call return it directly while the file stays
            // valid.
            bitmapDeferred = newPath
        }
    }
}

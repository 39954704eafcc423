/*
 * Decodes content-URI images and hands the decoded bitmap to a converter. decodeUriWith opens the
 * URI twice because reading the EXIF rotation consumes the first stream. captureViewBitmap copies
 * a view's drawing cache, or renders the view through the media SDK helper.
 */
package app.fusion.task

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import app.device.AppStorage
import com.tellavo.framework.ext.buildOptions
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.util.ImageUtil
import java.io.FileNotFoundException
import kotlin.math.max

object UriBitmapLoader {

    fun decodeUriInfo(uri: Uri): UserImgUploadInfo =
            decodeUriWith(uri, ImageUploadSource(uri))

    fun decodeUriBitmap(uri: Uri): UserImgDisplayInfo =
            decodeUriWith(uri, BitmapOptimizer(uri))

    fun <T> decodeUriWith(uri: Uri, function: (Bitmap, Boolean, Int) -> T): T {
        val orientation = AppStorage.application.contentResolver.openInputStream(uri)?.use { ImageUtil.getExifRotation(it) } ?: throw FileNotFoundException()
        val input = AppStorage.application.contentResolver.openInputStream(uri) ?: throw FileNotFoundException()
        return input.use { stream ->
            val options = buildOptions()
            val bitmap = stream.decodeBitmap(options) ?: throw Exception("decode uri failed")
            val isJpeg = options.outMimeType == "image/jpeg"
            // The flag is true when the longer side exceeds 1920, the image is not JPEG, or it is
            // rotated. For example, a 4000x3000 JPEG gives true, and an unrotated 1280x960 JPEG
            // gives false.
            function(bitmap, 1920 < max(bitmap.width, bitmap.height) || !isJpeg || orientation != 0, orientation)
        }
    }

    fun captureViewBitmap(view: View, useDrawingCache: Boolean = true): Bitmap? = when {
        useDrawingCache -> {
            view.isDrawingCacheEnabled = true
            view.drawingCacheBackgroundColor = Color.TRANSPARENT
            view.buildDrawingCache()
            // Returns null when no cache was built. The cache is copied before it is disabled, and
            // it stays enabled on that path.
            view.drawingCache?.let {
                Bitmap.createBitmap(it).apply { setHasAlpha(true) }.also {
                    view.isDrawingCacheEnabled = false
                }
            }
        }
        else -> com.mm.mediasdk.utils.ImageUtil.createBitmapByView(view, 1.0F)
    }
}

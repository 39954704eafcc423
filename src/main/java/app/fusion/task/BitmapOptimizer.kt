package app.fusion.task

import android.graphics.Bitmap
import android.net.Uri
import com.tellavo.framework.util.ImageUtil

/**
 * Implements a function type, so an instance can be passed wherever a (Bitmap, Boolean, Int)
 * lambda is expected.
 */
class BitmapOptimizer(
    private val uri: Uri
) : (Bitmap, Boolean, Int) -> UserImgDisplayInfo {
    /**
     * Produces UserImgDisplayInfo, optionally resizing [bitmap].
     *
     * @param bitmap The original bitmap.
     * @param resize If true, the bitmap is passed through ImageUtil.optimizeImageSize with a 1920x1920 bound.
     * @param limitSize Passed on to ImageUtil.optimizeImageSize.
     * @return A [UserImgDisplayInfo] containing the URI and optionally resized bitmap.
     */
    override fun invoke(bitmap: Bitmap, resize: Boolean, limitSize: Int): UserImgDisplayInfo {
        // When resize is false, limitSize is ignored and the original bitmap is used as is.
        if (resize) {
            // Both width and height are bounded by 1920.
            val resized = ImageUtil.optimizeImageSize(bitmap, 1920, 1920, limitSize, true)
            return UserImgDisplayInfo(uri, resized.bitmap)
        }
        return UserImgDisplayInfo(uri, bitmap)
    }
}

/*
 * Loads the role image for a 2D fitting room on the IO dispatcher and renders it as a mask, but
 * only while the fragment has a context, the URL is still current and a panel view exists; images
 * larger than 1920 px are scaled down first.
 */
package app.fusion.ui

import android.graphics.Bitmap
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

class FittingRoomBitmapUpdate(
    private val fragment: FittingRoom2DFragment,
    private val url: String
) {

    suspend operator fun invoke() {
        if (fragment.context == null) {
            return
        }
        // Load failures become null and end the call without rendering.
        val bitmap = runCatching {
            withContext(Dispatchers.IO) {
                FittingBitmapLoader(fragment, url)()
            }
        }.getOrNull() ?: return

        // Drops a stale result when the role image URL changed while loading.
        if (FittingRoom2DFragment.getRoleImageUrl(fragment) != url) return

        if (fragment.panelView != null) {
            FittingRoom2DFragment.setRoleImageUrl(fragment, url)
            // Cap the longer side at 1920 px
            val size = max(bitmap.width, bitmap.height)
            // Example: 3840x2160 gives scale 0.5 and a 1920x1080 bitmap.
            val scaledBitmap = if (size > 1920) {
                val scale = 1920f / size
                Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt(),
                    (bitmap.height * scale).toInt(),
                    true
                )
            } else bitmap

            val copiedBitmap =
                if (scaledBitmap === bitmap) Bitmap.createBitmap(scaledBitmap) else scaledBitmap
            fragment.renderMask(copiedBitmap, null)
        }
    }
}

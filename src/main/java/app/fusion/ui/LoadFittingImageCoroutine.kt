package app.fusion.ui

import android.graphics.Bitmap
import android.util.Size
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

class LoadFittingImageCoroutine(
    private val fragment: FittingRoom3DFragment,
    private val imageLoader: () -> Bitmap
) {
    /**
     * The load runs on Dispatchers.IO, then the view is updated. Any exception, including a missing panel
     * view, abandons the rest.
     */
    suspend fun run(): Unit {
        // Failures are swallowed; the result is not used
        runCatching {
            val loaded: Bitmap = CoroutineHelper.withContext(Dispatchers.IO) { imageLoader() }
            val bitmap: Bitmap = loaded
            fragment.roleImageView?.setImageBitmap(bitmap)
            val picSize: Size = Size(bitmap.width, bitmap.height)
            // Lays out for the panel's current size, e.g. a 1080x1920 panel with a 720x1280
            // picture.
            val viewSize: Size = Size(fragment.getPanelView()!!.width, fragment.getPanelView()!!.height)
            fragment.setPreviewSize(fragment.layoutCalculator.fitSize(viewSize, picSize))
        }
    }

}

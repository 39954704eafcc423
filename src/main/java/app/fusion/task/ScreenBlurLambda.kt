package app.fusion.task

import android.graphics.Bitmap
import app.fusion.ui.EditorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Blurs the capture off the main thread, then hands the result to block
internal suspend fun screenBlurLambda(block: (Bitmap) -> Unit, screenCapture: Bitmap?, processor: ScreenBlurProcessor, scale: Float) {
    val blurredBitmap: Bitmap = withContext(Dispatchers.IO) {
        // Assumes contextProvider is an EditorWrapper; any other FusionMarker throws
        // ClassCastException.
        val context = (processor.contextProvider as EditorWrapper).editor.context
        if (screenCapture != null && context != null) processor.blurBitmap(screenCapture, context, scale) else null
    } ?: return
    block(blurredBitmap)
}

/*
 * Calls screenBlurLambda with the stored callback, captured bitmap, blur processor and scale, and
 * catches any Throwable it throws, so a failed blur does not propagate to the caller.
 */
package app.fusion.task

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScreenCaptureLambda(
    private val block: (Bitmap) -> Unit,
    private val screenCapture: Bitmap,
    private val screenBlurProcessor: ScreenBlurProcessor,
    private val scale: Float
) {
    suspend operator fun invoke() {
        try {
            screenBlurLambda(block, screenCapture, screenBlurProcessor, scale)
        } catch (e: Throwable) {
            // 处理失败时忽略，不回调
        }
    }
}

/*
 * Produces small, tinted, blurred images of the editor. renderEditorSnapshot draws the content
 * bitmap into a downscaled canvas at the editor view's on-screen position. blurAsync passes a
 * bitmap to screenBlurLambda, which runs blurBitmap on the IO dispatcher and then calls the
 * callback with the result. blurJob holds the current request, and each new call cancels the
 * previous one. All work runs in the lifecycle's coroutine scope.
 */
package app.fusion.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.ScriptIntrinsicBlur
import android.util.Size
import android.view.View
import androidx.annotation.ColorInt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.picker.RenderScriptHolder
import com.tellavo.framework.util.UIUtil
import com.zenmerex.pep.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.max

class ScreenBlurProcessor(private val lifecycle: Lifecycle, internal val contextProvider: FusionMarker) {

    var blurJob: Job? = null

    /**
     * Cancelling the old job keeps a stale blur from reaching its callback after a newer request
     * has been made.
     */
    fun blurAsync(bitmap: Bitmap?, block: (Bitmap) -> Unit, scale: Float = 1f) {
        blurJob?.cancel()
        blurJob = lifecycle.coroutineScope.launch {
            screenBlurLambda(block, bitmap, this@ScreenBlurProcessor, scale)
        }
    }

    /**
     * Returns null when the canvas or content size is empty. The scale makes the longer canvas
     * side 150 px. For example, a 1080x1920 canvas gives scale 12.8 and an 84x150 snapshot, and
     * 1080x1440 content at scaleX 1 becomes 84x112.
     */
    fun renderEditorSnapshot(contentBitmap: Bitmap, editorView: View, canvasSize: Size, contentSize: Size, @ColorInt color: Int): Bitmap? {
        val width = canvasSize.width
        val height = canvasSize.height
        if (width <= 0 || height <= 0) return null
        val contentWidth = contentSize.width
        val contentHeight = contentSize.height
        if (contentWidth <= 0 || contentHeight <= 0) return null
        val scale = max(width, height) / 150f
        val scaleX = editorView.scaleX
        val snapshot = Bitmap.createBitmap((width / scale).toInt(), (height / scale).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(snapshot)
        canvas.drawColor(color)
        val displayWidth = (contentWidth / scale * scaleX).toInt()
        val displayHeight = (contentHeight / scale * scaleX).toInt()
        // The content bitmap is reused as is when it already has the display size, which avoids a
        // new allocation.
        val scaledContent =
            if (contentBitmap.width == displayWidth && contentBitmap.height == displayHeight) contentBitmap
            else Bitmap.createScaledBitmap(contentBitmap, displayWidth, displayHeight, false)

        val location = IntArray(2)
        editorView.getLocationOnScreen(location)
        val left = location[0] / scale
        // The status bar height is subtracted, so vertical positions are measured from below the
        // status bar.
        val top = (location[1].toFloat() - UIUtil.getStatusBarHeight(editorView.context)) / scale
        val viewWidth = editorView.width / scale * scaleX
        val viewHeight = editorView.height / scale * scaleX
        // Center the content inside the editor view's area
        val matrix = Matrix().apply {
            postTranslate((viewWidth - displayWidth) / 2F + left, (viewHeight - displayHeight) / 2F + top)
        }
        canvas.drawBitmap(scaledContent, matrix, null)
        return snapshot
    }

    /**
     * Divides both dimensions by scale; for example, scale 2 turns 150x84 into 75x42. When scale
     * is 1 and the input is mutable, the caller's bitmap is tinted and blurred in place and
     * returned.
     */
    internal fun blurBitmap(bitmap: Bitmap?, context: Context, scale: Float): Bitmap? {
        val scaled = when {
            bitmap == null -> null
            scale != 1f -> Bitmap.createScaledBitmap(bitmap, (bitmap.width / scale).toInt(), (bitmap.height / scale).toInt(), false)
            else -> bitmap
        } ?: return null
        // Canvas requires a mutable bitmap, so immutable input is copied first.
        val targetBitmap: Bitmap = if (scaled.isMutable) scaled else scaled.copy(Bitmap.Config.ARGB_8888, true)
        // The mask tint is drawn before blurring, so it is blurred together with the image.
        Canvas(targetBitmap).apply { drawColor(UIUtil.getColor(R.color.editor_fusion_loading_mask_color)) }
        val input = Allocation.createFromBitmap(RenderScriptHolder.renderScript, targetBitmap)
        val out = Allocation.createTyped(RenderScriptHolder.renderScript, input.type)
        val renderScript = RenderScriptHolder.renderScript
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)).run {
            setRadius(6f)
            setInput(input)
            forEach(out)
        }
        // The blurred pixels are written back into targetBitmap, so the returned bitmap is the
        // tinted one.
        out.copyTo(targetBitmap)
        return targetBitmap
    }

    companion object
}

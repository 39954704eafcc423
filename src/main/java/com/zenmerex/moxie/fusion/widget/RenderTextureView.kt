/*
 * Hosts an image-processing renderer inside a FrameLayout, keeping track of canvas, source and
 * display sizes and passing them to an IImageProcess that draws a source bitmap into an
 * ImageTextureView. updateSourceBitmap derives display sizes from the canvas and either refreshes
 * the existing processor or builds one via initProcessor, which also recreates the texture view.
 * Work for the processor is queued on a single-thread executor through runBlockOnProcessor and is
 * gated by the volatile released flag. onSizeChanged recomputes sizes from the new layout size.
 * release flips the flag, queues the old processor's release and then shuts the executor down.
 */
package com.zenmerex.moxie.fusion.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import app.fusion.render.FirstFrameSurfaceListener
import app.fusion.task.PreviewScaleHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import com.galravan.mdlog.MDLog
import com.tellavo.zao.recorder.widget.ImageTextureView
import com.tellavo.zao.recorder.widget.StickerView
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.MoMediaManager
import com.mm.mediasdk.bean.MaskInfo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class RenderTextureView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * One worker thread, so queued blocks and the final processor release run one at a time in
     * submission order.
     */
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    private val transformCalculator by lazy { PreviewScaleHelper() }

    /**
     * Volatile because the executor thread reads it in runBlockOnProcessor while initProcessor and
     * release write it on the calling thread.
     */
    @Volatile
    var processor: IImageProcess? = null
      private set

    val texture : TextureView?
        get() = this.textureView

    val processorExecutor: ExecutorService
        get() = this.executor

    var operationCallback: OperationCallback? = null
    /**
     * Checked before queuing and again inside the queued block, so a block queued before release()
     * is skipped once the flag flips.
     */
    @Volatile
    private var released: Boolean = false

    // 布局大小
    private var canvasSize  = Size(0,0)

    // 原素材 大小
    var srcInputSize = Size(0,0)
        private set

    // !!!! 表示View的渲染大小
    private var renderDisplaySize : Size? = null
        set(value) {
            // A null size becomes 0×0. The setter resizes gestureView, sets the processor's output
            // size and notifies the callback.
            field = value
            val realWidth = value?.width?: 0
            val realHeight = value?.height?: 0
            findViewById<View>(com.zenmerex.moxie.R.id.gestureView)?.layoutParams?.let {
                it.width = realWidth
                it.height = realHeight
                // Reassigning layoutParams makes the view request a new layout, which mutating the
                // existing object alone does not.
                findViewById<View>(com.zenmerex.moxie.R.id.gestureView)?.layoutParams = it
            }
            processor?.setOutputSize(realWidth,realHeight)
            operationCallback?.onRenderSizeChanged(realWidth, realHeight)
        }

    // 原始内容的显示大小
    private var srcInputDisplaySize: Size? = null
        set(value) {
            // Only notifies the callback and, unlike renderDisplaySize, does not touch the
            // processor.
            field = value
            operationCallback?.onSourceSizeChanged(value?.width ?: 0, value?.height ?: 0)
        }

    //SDK方法 RGB 颜色范围0.0~1.0
    var bgR = "FF".toInt(16).toFloat() / 255.0f
    var bgG = "FF".toInt(16).toFloat() / 255.0f
    var bgB = "FF".toInt(16).toFloat() / 255.0f

    internal var textureView: ImageTextureView? = null
    internal var surfaceReady = false
    private var bitmapSize : Size? = null

    private val tileQueue = CompositeDisposable()

    private var stickersByKey = HashMap<String, List<StickerView>>()

    private var scope = MainScope()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_render_texture, this, true)
    }

    fun runBlockOnProcessor(
        block: (IImageProcess) -> Unit
    ) {
        // Avoids submitting to the executor after release() has shut it down, where execute would
        // throw RejectedExecutionException.
        if (released) return
        processorExecutor.execute {
            if (!released) {
                // The processor is read again on the worker thread, and the block is dropped if it
                // is not yet created or was already cleared.
                processor?.let { block(it) }
            }
        }
    }

    // The PowderRoom/pipeline callers' name for runBlockOnProcessor (the FittingRoom ones use that).
    fun runOnProcessor(block: (IImageProcess) -> Unit) = runBlockOnProcessor(block)

    // 更换素材
    suspend fun updateSourceBitmap(sourceBitmap: Bitmap, maskInfo: MaskInfo?,
                                  faceDirty: Boolean, sourceDirty: Boolean,
                                  updateRenderSizeAsSource: Boolean = true,
                                  needInitProcessor: Boolean = false, listener: IImageProcess.FaceInfoChangedListener? = null) {
        // Compared before srcInputSize is overwritten. For example, going from 1080×1920 to
        // 720×1280 forces both dirty flags to true below.
        val isSizeChange = sourceBitmap.width != srcInputSize.width || sourceBitmap.height != srcInputSize.height
        srcInputSize = Size(sourceBitmap.width, sourceBitmap.height)
        bitmapSize = Size(sourceBitmap.width, sourceBitmap.height)
        srcInputDisplaySize = transformCalculator.fitSize(canvasSize, Size(sourceBitmap.width, sourceBitmap.height))
        if (updateRenderSizeAsSource) {
            // With updateRenderSizeAsSource false, the render size and the processor's output size
            // keep their previous values.
            srcInputDisplaySize?.apply { renderDisplaySize = Size(width, height) }
        }
        // An existing processor only gets the new image. Otherwise a full init runs with
        // needInitProcessor as enableAutoFit and face index 0.
        processor?.apply {
            updateSourceImage(sourceBitmap, maskInfo, faceDirty || isSizeChange, sourceDirty || isSizeChange)
        }?: initProcessor(sourceBitmap, maskInfo, needInitProcessor, listener, 0)
    }

    private suspend fun initProcessor(bitmap: Bitmap, info: MaskInfo?, enableAutoFit: Boolean, faceInfoChangeListener: IImageProcess.FaceInfoChangedListener?, defaultFace : Int) {
        if (released) return
        // The previous processor is released before the texture view and processor are replaced.
        processor?.release()
        processor = null
        findViewById<View>(R.id.container).let {
            it as ViewGroup
            it.removeView(textureView)
            textureView = ImageTextureView(context)
            // Inserted at index 0 so the new texture view sits beneath the container's other
            // children.
            it.addView(textureView, 0, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        processor = MoMediaManager.createImageProcessor()
        // If creation fails, the hosting Activity, when the context is one, is finished.
        if (processor == null) {
            MDLog.e("render", "init failed", null)
            (context as? Activity)?.finish()
            processor = null
            return
        }
        processor?.setDefaultFaceIndex(defaultFace)
        faceInfoChangeListener?.let { processor?.addFaceInfoChangedListener(it) }
        processor?.setBackgroundColor(bgR, bgG, bgB, 0f)
        // If onSizeChanged has not run yet this is 0×0, and onSizeChanged later pushes the real
        // size.
        processor?.setRenderCanvasSize(canvasSize.width, canvasSize.height)
        val success = processor?.init(context, bitmap, info, textureView, enableAutoFit) ?: false
        // The output size is applied only when a render size is already known.
        renderDisplaySize?.apply { processor?.setOutputSize(width, height) }
        // Switch dispatcher once before checking the init result
        withContext(Dispatchers.IO) { }
        if (!success) {
            MDLog.e("render", "init failed", null)
            (context as? Activity)?.finish()
            processor = null
            return
        }
        // Runs only after a successful init. onProcessorReady fires last, once the processor is
        // fully configured.
        textureView?.addSurfaceTextureListener(FirstFrameSurfaceListener(this))
        processor?.let { operationCallback?.onProcessorReady(it) }
    }

    @MainThread
    fun setBitmapSize(size: Size?) {
        // A null size falls back to the current source size.
        val safe = size ?: srcInputSize
        renderDisplaySize = transformCalculator.fitSize(canvasSize, safe)
        bitmapSize = safe
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored first because setBitmapSize and fitSize below both read canvasSize.
        canvasSize = Size(w, h)
        processor?.setRenderCanvasSize(w, h)
        // Before any source has been set, bitmapSize is null and the render size is left alone.
        bitmapSize?.apply { setBitmapSize(this) }
        srcInputDisplaySize = transformCalculator.fitSize(canvasSize, srcInputSize)
    }

    /**
     * Marks released first so queued blocks see it, then stops the executor; the processor is
     * released on the executor thread, after any running block has finished.
     */
    fun release() {
        if (released) return
        released = true
        val old = processor
        // Cleared at once so main-thread calls such as resume do nothing. The old instance is
        // released on the executor after blocks already queued there.
        processor = null
        processorExecutor.execute { old?.release() }
        processorExecutor.shutdown()
        // Clears stickers, disposes tileQueue if it is still live and cancels the coroutine scope.
        stickersByKey.clear()
        tileQueue.takeIf { !it.isDisposed } ?.dispose()
        scope.cancel()
    }

    interface OperationCallback {
        fun onProcessorReady(processor: IImageProcess)
        fun onProcessorReleased()
        fun onRenderSizeChanged(renderWidth: Int, renderHeight: Int)
        fun onSourceSizeChanged(sourceWidth: Int, sourceHeight: Int)
    }

    fun reset() {}

    fun resume() {
        // Forwards to the processor only if one currently exists.
        processor?.onResume()
    }
}

/*
 * A deprecated FrameLayout that sizes a render area for an image processor and an optional video
 * player, and hosts a sticker container. The content size comes from renderContentSize, which
 * picks among video, contrast, template and plain content sizes; updateRenderLayout hands that
 * size to fitContentSize. fitContentSize fits it into the view, then pushes the result to
 * imageProcessor, renderRelatedContainer, the video texture transform and the unverified icon.
 * onSizeChanged records canvasWidth and canvasHeight, which fitContentSize reads for the video
 * matrix, so a size change should land before relayout. switchStatus holds bit flags, with bit 8
 * kept in step with videoMode, and editMode is read from its highest set bit.
 */
package com.zenmerex.moxie.fusion.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.core.fusion.contrast.ContrastStyleDefaults
import app.common.core.fusion.operation.RenderOperationCallback
import app.common.core.fusion.template.TemplateConfigLoader
import app.common.core.media.matrix.MatrixCalculator
import app.common.core.media.matrix.ScaleMode
import app.common.core.player.PlayerConfig
import app.common.core.player.PlayerListener
import app.common.core.report.ExceptionReporting
import app.common.core.report.RifleExceptionReporter
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.beautypanel.model.MakeupContrastShape
import com.tellavo.zao.recorder.widget.ImageTextureView
import com.tellavo.zao.recorder.widget.StickerContainerView
import com.tellavo.zao.recorder.widget.StickerView
import com.talvetra.camerax.media.filter.contrast.SplitContrastFilterGroup
import com.talvetra.camerax.media.filter.template.GridInfo
import com.talvetra.camerax.media.filter.template.SelectTemplateGridCallback
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.moxie.fusion.presenter.ImageProcessLiveData
import com.zenmerex.moxie.player.MoxieSimplePlayer
import com.zenmerex.pep.R
import com.mm.mediasdk.IImageProcess
import com.mm.rifle.Rifle
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import k.a.e0
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.android.synthetic.main.view_render.view.*
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.min

@kotlin.Deprecated(message = "RenderTextureView不再关心业务逻辑", replaceWith = ReplaceWith("RenderTextureView", "com.zenmerex.moxie.fusion.widget.RenderTextureView"))
class ImageRenderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attributeSet, defStyle), SelectTemplateGridCallback {


    /**
     * Both the executor and its dispatcher are created only on first access; the dispatcher runs
     * on that single thread, so work dispatched to it runs one task at a time, in submission
     * order.
     */
    private val processorExecutorLazy = lazy { Executors.newSingleThreadExecutor() }
    private val processDispatcherLazy = lazy { processorExecutor.asCoroutineDispatcher() }

    private val processorExecutor: ExecutorService
        get() = processorExecutorLazy.value

    private val processDispatcher: ExecutorCoroutineDispatcher
        get() = processDispatcherLazy.value

    var templateTransformMode: Int = 1

    /**
     * Returned by renderContentSize whenever videoMode is true.
     */
    private var defaultRenderSize = Size(720, 1280)

    /**
     * Sticker lists keyed by template id; onDeleteSticker removes deleted text stickers from the
     * current template's list.
     */
    private var stickersByTemplate = HashMap<String, MutableList<StickerView>>()

    /**
     * contrastEnabled and templateEnabled gate whether renderContentSize may take the contrast
     * branch or load a template.
     */
    private var contrastEnabled = true

    private var templateEnabled = true

    var imageTextureView: ImageTextureView? = null

    var previewImage: ImageView? = null

    /**
     * Fallback size used by renderContentSize when neither the contrast nor the template branch
     * gives a size.
     */
    var contentWidth: Float = 0f
    var contentHeight: Float = 0f

    //控件尺寸
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0

    /**
     * Passed to SplitContrastFilterGroup.getVsSize when the contrast shape is SPLIT.
     */
    var contrastWidth: Int = 0
    var contrastHeight: Int = 0

    /**
     * Volatile, so a processor assigned on one thread is seen by reads of imageProcessor or
     * processor on another.
     */
    @Volatile
    var imageProcessor: IImageProcess? = null

    //正在编辑中的贴纸
    var editingSticker: StickerView? = null

    var processLiveData: ImageProcessLiveData? = null

    //按位记录的切换状态，第8位表示视频模式
    var switchStatus: Int = 0b000000000
        /**
         * Only addSwitchFlag and clearSwitchFlag change it from outside; the videoMode setter uses
         * them for bit 8.
         */
        private set

    private var backgroundSticker: StickerView

    var videoPlayer: MoxieSimplePlayer? = null

    var videoMode: Boolean = false
        private set(value) {
            // The field is assigned first, so updateRenderLayout below no longer takes
            // renderContentSize's video branch and recomputes a non-video size. Turning video on
            // does not relayout here; onVideoSizeChanged does it once the player reports a size.
            field = value
            if (!value) {
                videoPlayer?.stop(true)
                updateRenderLayout()
            }
            if (value) {
                addSwitchFlag(8)
            } else {
                clearSwitchFlag(8)
            }
            if (value) {
                videoTexture?.visibility = VISIBLE
            } else {
                videoTexture?.visibility = GONE
                imageTextureView?.visibility = VISIBLE
            }
            if (!value) {
                if (ivPlayControl?.visibility == VISIBLE) {
                    ivPlayControl?.visibility = GONE
                }
            }
        }

    var operationCallback: RenderOperationCallback?
        get() = null
        set(value) {}

    /**
     * 0 when no flag above bit 0 is set; for example, 8 when only the video flag is set.
     */
    val editMode: Int
        get() = getHighestSetBit()

    val processor: IImageProcess?
        get() = imageProcessor

    init {
        e0.a()
        // Attaches the inflated layout to this view; the synthetic properties used below
        // (stickerContainer, videoTexture, ivPlayControl) are read from this hierarchy, so this
        // must come first.
        LayoutInflater.from(context).inflate(R.layout.view_render, this, true)
        val screenWidth = UIUtil.getScreenWidth().toFloat()
        //previewImage似乎没有被使用过
        previewImage?.layoutParams?.width = (screenWidth / 2).toInt()
        previewImage?.translationX = screenWidth

        stickerContainer.stickerEditListener = object : StickerContainerView.StickerEditListener {
            // Moves forward only when more than 500 ms have passed since the last recorded touch,
            // so rapid touches keep the earlier time.
            var lastTouchTime = 0L

            override fun beginEdit() {

            }

            override fun endEdit() {

            }

            // Only text stickers become editingSticker and are reported; every click ends editing
            // in the container.
            override fun onStickerClick(view: StickerView) {
                if (view.isText()) {
                    val text = view.text
                    val chosenTextColorIndex = view.chosenTextColorIndex
                    editingSticker = view
                    operationCallback?.onEditText(text, chosenTextColorIndex, view, null)
                }
                stickerContainer!!.endEditIndeed()
            }

            override fun onDeleteSticker(stickerView: StickerView) {
                if (stickerView.isText()) {
                    operationCallback?.onStickerDeleted(stickerView)
                    // Requires a current template id; nothing is removed when no template is selected.
                    processLiveData?.let { processLiveData ->
                        processLiveData.templateInfo.value?.let { stickersByTemplate[it.templateId]?.remove(stickerView) }
                    }
                }
            }

            override fun onTouch() {
                if (System.currentTimeMillis() - lastTouchTime > 500) {
                    lastTouchTime = System.currentTimeMillis()
                }
            }

            override fun editingStickerView(stickerView: StickerView) {

            }
        }

        // Added before any other sticker in the shown code, with centre-crop scaling.
        backgroundSticker = StickerView(context)
        backgroundSticker.scaleType = ImageView.ScaleType.CENTER_CROP
        stickerContainer.addStickerView(backgroundSticker)
        // The player is created only when the layout has a videoTexture; its callbacks act only
        // while videoMode is true.
        videoTexture?.let { texture ->
            val config = PlayerConfig(true, true)
            val listener = object : PlayerListener {
                override fun onError(error: Exception, workspacePath: String?, musicPath: String?) {
                }

                // Once the video size is known, relayout and hide the image texture so the video
                // is the visible surface.
                override fun onVideoSizeChanged(width: Int, height: Int) {
                    if (videoMode) {
                        updateRenderLayout()
                        if (videoTexture.visibility == VISIBLE && imageTextureView?.visibility == VISIBLE) {
                            imageTextureView?.visibility = GONE
                        }
                    }
                }

                override fun onShowPlayControl(show: Boolean) {
                    if (videoMode) {
                        ivPlayControl?.visibility = if (show) VISIBLE else GONE
                    }
                }

                override fun onRenderStart() {
                    if (videoMode) {
                        // Brings the texture to full opacity when rendering starts, if it was
                        // partly transparent.
                        if (videoTexture.visibility == VISIBLE && videoTexture.alpha < 1f) {
                            videoTexture.alpha = 1f
                        }
                    }
                }
            }
            videoPlayer = MoxieSimplePlayer(texture.context, config, listener).apply {
                setTag("RenderView")
                setView(texture)
            }
        }
        // A tap toggles playback only in video mode.
        videoTexture?.setOnClickListener {
            if (videoMode) {
                videoPlayer?.togglePlay()
            }

        }

    }

    /**
     * Matrices per template id, created on demand by getTemplateMatrix.
     */
    private var templateMatrices = HashMap<String, Matrix>()

    init {
        PointF(0f, 0f)
    }

    /**
     * Precedence: video mode gives defaultRenderSize; then contrast (when enabled and
     * compareEnabled is true) gives the split size, or content size if the shape isn't SPLIT or no
     * id is selected; then a loaded template that isn't NONE gives a square for CONTRAST_FOUR or
     * the template's params; otherwise content size.
     */
    val renderContentSize: Size
        get() {
            if (videoMode) {
                return Size(defaultRenderSize.width, defaultRenderSize.height)
            }
            // A missing processLiveData or compareEnabled value counts as false.
            val isContrast = contrastEnabled && processLiveData?.compareEnabled?.value ?: false
            val templateInfo = if (templateEnabled && !isContrast) {
                processLiveData?.templateInfo?.value?.templateId?.let { templateId ->
                    try {
                        TemplateConfigLoader.load(templateId, null)
                    } catch (t: Throwable) {
                        // A failed template load is logged, reported, and yields null, so the size
                        // falls through to the content size.
                        MDLog.printErrStackTrace("MOXIE-STATISTIC", t)
                        val reporter = ExceptionReporting.reporter
                        if (reporter != null) {
                            reporter as RifleExceptionReporter
                            Rifle.reportException(t)
                        }
                        null
                    }
                }
            } else null

            return when {
                isContrast -> {
                    if (!processLiveData?.selectedId?.value.isNullOrEmpty()) {
                        val contrastShape = processLiveData?.contrastStyle?.value?.shape
                                ?: ContrastStyleDefaults.defaultStyle().shape
                        when (contrastShape) {
                            MakeupContrastShape.SPLIT -> {
                                SplitContrastFilterGroup.getVsSize(contrastWidth, contrastHeight).let {
                                    Size(it[0].toInt(), it[1].toInt())
                                }
                            }
                            else -> Size(contentWidth.toInt(), contentHeight.toInt())
                        }

                    } else Size(contentWidth.toInt(), contentHeight.toInt())
                }

                templateInfo != null && templateInfo.type != TemplateType.TEMPLATE_TYPE_NONE -> {
                    if (templateInfo.type == TemplateType.TEMPLATE_TYPE_CONTRAST_FOUR) {
                        // Uses this view's own width and height; for example a 1080x1500 view
                        // gives 1080x1080.
                        val min = min(width, height)
                        Size(min, min)
                    } else {
                        val templateParams = templateInfo.params
                        Size(templateParams.width, templateParams.height)
                    }
                }

                else -> Size(contentWidth.toInt(), contentHeight.toInt())
            }
        }

    /**
     * Returns null with no current template id; otherwise the same Matrix instance for the same id
     * on every call.
     */
    private fun getTemplateMatrix(): Matrix? {
        val templateId = processLiveData?.templateInfo?.value?.templateId ?: return null

        return templateMatrices[templateId] ?: Matrix().also { templateMatrices[templateId] = it }
    }

    fun clearSwitchFlag(flag: Int) {
        // The bit is tested first because xor toggles; without the check, clearing a bit that is
        // already clear would set it. Example: 0b100000000 with flag 8 becomes 0.
        if (((switchStatus shr flag) and 1) == 1) {
            switchStatus = switchStatus xor (1 shl flag)
        }
    }

    fun addSwitchFlag(flag: Int) {
        // Or-ing makes a repeated add harmless.
        switchStatus = switchStatus or (1 shl flag)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        canvasWidth = w
        canvasHeight = h
        // Also forwards the new canvas size to the processor.
        imageProcessor?.setRenderCanvasSize(w, h)
    }

    override fun onGridSelected(index: Int, grid: GridInfo) {

    }

    /**
     * With the default true, the computed size is applied to the processor and the views; false
     * only computes it.
     */
    fun updateRenderLayout(isOutputSizeChange: Boolean = true) {
        val size = renderContentSize
        fitContentSize(size.width.toFloat(), size.height.toFloat(), isOutputSizeChange)
    }

    /**
     * Fits w:h into the view by trying full width first, then capping at full height. Example:
     * 1000x1000 content in a 1080x900 view gives height 1080 > 900, so width becomes 1080*900/1080
     * = 900, giving 900x900. The pair is returned whether or not it is applied.
     */
    fun fitContentSize(w: Float, h: Float, isOutputSizeChange: Boolean): IntArray {
        val targetW = width
        val targetH = height
        var mCalTempFinalWidth = targetW.toFloat()
        var mCalTempFinalHeight = mCalTempFinalWidth * h / w
        if (mCalTempFinalHeight > targetH) {
            mCalTempFinalWidth = mCalTempFinalWidth * targetH / mCalTempFinalHeight
            mCalTempFinalHeight = targetH.toFloat()
        }
        val finalWidth = mCalTempFinalWidth.toInt()
        val finalHeight = mCalTempFinalHeight.toInt()
        if (isOutputSizeChange) {
            imageProcessor?.setOutputSize(finalWidth, finalHeight)
            val params = renderRelatedContainer!!.layoutParams as ViewGroup.LayoutParams
            params.width = finalWidth
            params.height = finalHeight
            // Reassigning the params is what makes the container pick up the new size.
            renderRelatedContainer!!.layoutParams = params

            val size = Size(canvasWidth, canvasHeight)
            val contentSize = Size(finalWidth, finalHeight)

            // Fits the content box centred inside the canvas size for the video texture; a null
            // matrix leaves the current transform in place.
            MatrixCalculator(size, contentSize).calculate(ScaleMode.FIT_CENTER)?.apply {
                videoTexture.setTransform(this)
            }

            // The icon takes 42% of the smaller side; for example 900x900 gives 378.
            val unVerifiedIconSize = (min(finalWidth, finalHeight) * 0.42).toInt()
            with(ivUnverified) {
                val params = layoutParams
                params.width = unVerifiedIconSize
                params.height = unVerifiedIconSize
                layoutParams = params
            }
        }

        return intArrayOf(finalWidth, finalHeight)
    }

    /**
     * Shifts before testing, so bit 0 is never examined; index + 1 is then the position of the
     * highest set bit among 1 to 9, or 0 when none of them is set.
     */
    fun getHighestSetBit(): Int {
        var switchStatusTemp = switchStatus
        var index = -1
        for (i in 0..8) {
            switchStatusTemp = switchStatusTemp shr 1
            if (switchStatusTemp == 0) {
                break
            }
            if ((switchStatusTemp and 1) == 1) {
                index = i
            }
        }

        return index + 1
    }

}

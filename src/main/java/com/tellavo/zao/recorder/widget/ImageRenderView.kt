/*
 * Hosts an image processor over a texture view and drives it from edit state held in LiveData.
 * setOriginInputImage decodes the photo, fits the rounded container to it and builds a new
 * processor. initProcessData then forwards observed values as blocks that updateProcess runs in
 * submission order on one background thread, against whichever processor exists at that moment.
 * Bits in switchStatus record which edit modes are open, and the highest open mode decides whether
 * the parent may zoom. updateJigsawMode switches between plain, contrast and template layouts,
 * swaps in the per-template text stickers and returns the container size; release stops the
 * executor, frees the processor and cancels the scope.
 */
package com.tellavo.zao.recorder.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Px
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RotationGestureDetector
import com.tellavo.framework.view.RoundRatioLayout
import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.RecorderUtil
import com.tellavo.zao.recorder.beautypanel.model.WATERMARK_EMPTY
import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.tellavo.zao.recorder.beautypanel.model.WaterMarkItem
import com.tellavo.zao.recorder.model.EyebrowInfo
import com.tellavo.zao.recorder.model.ImageProcessConfig
import com.tellavo.zao.recorder.model.ImageProcessLiveData
import com.tellavo.zao.recorder.util.FilterManager
import com.tellavo.zao.recorder.util.ZoomHelper
import com.tellavo.zao.recorder.util.ZoomParentRelativeLayout
import com.talvetra.camerax.media.filter.template.GridInfo
import com.talvetra.camerax.media.filter.template.IGridTemplateHandler
import com.talvetra.camerax.media.filter.template.SelectTemplateGridCallback
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.MoMediaManager
import com.mm.mediasdk.filters.liquefaction.LiquefactionPreviewFilter
import com.mm.mediasdk.filters.output.RenderShotListener

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.graphics.Color
import androidx.core.view.isVisible
import com.talvetra.camerax.media.filter.contrast.SplitContrastFilterGroup
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ImageRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SelectTemplateGridCallback {

    companion object {
        const val CONTRAST_TO_TARGET_ANIM_DURATION = 200L
    }

    /**
     * Created on first use. Because it has a single thread, it applies processor updates one at a
     * time in the order updateProcess submitted them. release shuts it down with shutdownNow,
     * which drops blocks still waiting.
     */
    private val processorExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    private val compositeDisposable = CompositeDisposable()
    private val templateBlock = AtomicBoolean(false)

    /**
     * Text stickers grouped by the template that was current when they were recorded, so
     * updateJigsawMode can restore the stickers of the newly chosen template; recordTextSticker
     * never stores under a null template.
     */
    private var textSticker: HashMap<TemplateItem, MutableList<StickerView>?> =
        HashMap()

    // watermark 显示
    private var hideWatermark = true

    /**
     * Set by editMode(contrastOpen, templateOpen); the contrast layout needs this flag and
     * contrastEnable both true, and a template is applied only while templateVisible holds.
     */
    private var makeupVsVisible = true
    private var templateVisible = true

    /**
     * Set by the first frame of the current texture view and reset by setOriginInputImage; while
     * false, updateOriginInputImage does a full re-initialisation instead of swapping the source
     * bitmap.
     */
    private var textureReady = false

    /**
     * The text sticker that a click opened for editing; the next onStickerTextChanged updates it
     * in place and clears it, otherwise a new sticker is created.
     */
    private var editingStickerView: StickerView? = null

    private var viewScope = MainScope()
    private val zoomHelper: ZoomHelper

    /**
     * Last touch-down position, read by the long-press handler to ask the processor which face
     * lies under the finger; no long press is consumed while it is null.
     */
    var downPoint: PointF? = null


    var operationCallback: OperationCallback? = null

    /**
     * Volatile because it is replaced on the main thread while blocks on the executor thread read
     * it.
     */
    @Volatile
    private var processor: IImageProcess? = null
    private var gridTemplateHandler: IGridTemplateHandler? = null
    private var processData: ImageProcessLiveData? = null
    private var glTextureView: ImageTextureView? = null
    /**
     * Pixel size of the current source bitmap; zero until initProcess decodes the photo, and the
     * file-based image updates do nothing while either value is zero.
     */
    private var srcInputWidth = 0
    private var srcInputHeight = 0
    /**
     * Container size fitted to the original photo in initProcess, reused by updateJigsawMode as
     * the size of the plain layout.
     */
    private var maxContainerWidth = 0f
    private var maxContainerHeight = 0f
    var photoRotation: Float = 0f

    /**
     * Path of the photo the processor was built from; incoming paths are compared with it to tell
     * an edited result from the original.
     */
    private var originInputPath: String? = null
        private set

    /**
     * Set first in release, so a posted initProcess or a later updateJigsawMode returns early.
     */
    private var released = false

    // 对比
    private var resultInContrast: Bitmap? = null
    /**
     * resultInContrast holds a copy of the edited source while the original is shown for
     * comparison. progressImageUpdated is true when the current source came from a path other than
     * originInputPath, or from a restored bitmap, and decides whether opening the comparison needs
     * that copy.
     */
    private var progressImageUpdated = false


    private var ivTarget: ImageView? = null

    private var photoFrameMatrix = Matrix()

    private var fusionMatrix = Matrix()
    private var activeFusionTemplateMatrix: Matrix? = null
    private var contrastMatrix = Matrix()
    private var activedContrastScaleIndex = -1
    private var liquefactionDownPoint = PointF(0f, 0f)

    /**
     * Applied straight to the rounded container when it exists, before the backing field is
     * stored.
     */
    @Px
    var cornerRadius: Int = 0
        set(value) {
            val container = findViewById<RoundRatioLayout>(R.id.glImageViewContainer)
            container?.setCornerRadius(value)
            field = value
        }

    /**
     * Inflates the layout, gives the comparison ImageView half the screen width shifted right by a
     * full screen width, and wires the sticker entry label and the sticker container events to
     * operationCallback.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_render, this, true)
        zoomHelper = ZoomHelper(
            findViewById(R.id.parentLayout), findViewById(R.id.glImageViewContainer)
        )
        ivTarget = findViewById(R.id.ivTarget)
        val screenWidth = UIUtil.getScreenWidth().toFloat()
        ivTarget?.layoutParams?.width = (screenWidth / 2).toInt()
        ivTarget?.translationX = screenWidth
        findViewById<TextView>(R.id.tvStickerEntry).setOnClickListener(
            object : MClickListener() {
                override fun onSingleClick(view: View) {
                    // With no callback set nothing happens and the entry stays visible. Otherwise
                    // the label's own text and measured size go out as a new sticker request with
                    // colour index 0 and no existing view, and the label is hidden.
                    operationCallback?.run {
                        val text = findViewById<TextView>(R.id.tvStickerEntry).text.toString()
                        val textSize = findViewById<TextView>(R.id.tvStickerEntry).textSize.toInt()
                        val height = findViewById<TextView>(R.id.tvStickerEntry).height
                        val padding = findViewById<TextView>(R.id.tvStickerEntry).paddingLeft
                        val params = StickerTextParams(textSize, height, padding)
                        onStickerClicked(text, 0, null, params)
                        findViewById<TextView>(R.id.tvStickerEntry).visibility = View.GONE
                    }
                }
            }
        )
        findViewById<StickerContainerView>(R.id.stickerContainer).stickerEditListener =
            object : StickerContainerView.StickerEditListener {
                var isEditing = false
                var touchTime: Long = 0

                override fun beginEdit() {
                    isEditing = true
                }

                override fun endEdit() {
                    isEditing = false
                }

                override fun editingStickerView(stickerView: StickerView) {
                }

                // Only text stickers are reopened for editing; every click still ends the
                // container's editing state.
                override fun onStickerClick(view: StickerView) {
                    if (view.isText) {
                        val text = view.text
                        val textColorIndex = view.chosenTextColorIndex
                        editingStickerView = view
                        operationCallback?.apply {
                            onStickerClicked(
                                text,
                                textColorIndex,
                                view,
                                null
                            )
                        }
                    }
                    findViewById<StickerContainerView>(R.id.stickerContainer)!!.endEditIndeed()
                }

                // Removes the sticker from the list of the currently selected template so it is
                // not restored when that template is shown again; non-text stickers are not
                // touched here.
                override fun onDeleteSticker(stickerView: StickerView) {
                    if (stickerView.isText) {
                        operationCallback?.apply {
                            onRemoveSticker(stickerView)
                        }
                        processData?.apply {
                            textSticker[template.value]?.remove(stickerView)
                        }
                    }
                }

                override fun onTouch() {
                    val timeNow = System.currentTimeMillis()
                    if (timeNow - touchTime > 500) {
                        touchTime = timeNow

                    }
                }

                private fun strongView(view: View) {
                    val set = AnimationSet(false)
                    val alpha = AlphaAnimation(0.0F, 1.0F)
                    alpha.duration = 150L
                    view.startAnimation(alpha)
                    set.addAnimation(alpha)
                    val scale =
                        ScaleAnimation(
                            0.0F,
                            1.0F,
                            0.0F,
                            1.0F,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5F,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5F
                        )
                    scale.duration = 150L
                    scale.interpolator = AccelerateInterpolator()
                    set.addAnimation(scale)
                    view.startAnimation(set)
                    view.visibility = View.VISIBLE


                }

                private fun weakView(view: View) {
                    val set = AnimationSet(false)
                    val alpha = AlphaAnimation(1.0F, 0.0F)
                    alpha.duration = 150L
                    view.startAnimation(alpha)
                    set.addAnimation(alpha)
                    val scale =
                        ScaleAnimation(
                            1.0F,
                            0.0F,
                            1.0F,
                            0.0F,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5F,
                            ScaleAnimation.RELATIVE_TO_SELF,
                            0.5F
                        )
                    scale.duration = 150L
                    scale.interpolator = AccelerateInterpolator()
                    set.addAnimation(scale)
                    view.startAnimation(set)
                    view.visibility = View.INVISIBLE
                }
            }
    }

    /**
     * Clears templateBlock and forwards the chosen grid to the host.
     */
    override fun onGridSelected(index: Int, grid: GridInfo) {
        templateBlock.set(false)
        operationCallback?.onGridSelected(grid)
    }


    /**
     * Queues removal of the template resources from the processor.
     */
    fun invalidGridTemplate() = updateProcess { p ->
        p.updateTemplateRes(null, null, 0f, false)
    }




    /**
     * Records this view's visible screen rectangle as the container's showRect before adding the
     * sticker centred in the image container.
     */
    private fun createSticker(
        textBitmap: Bitmap,
        text: String,
        checkedIndex: Int
    ): StickerView {
        Rect().also {
            getGlobalVisibleRect(it)
            findViewById<StickerContainerView>(R.id.stickerContainer).showRect = it
        }


        return findViewById<StickerContainerView>(R.id.stickerContainer).addSticker(
            textBitmap, text, checkedIndex,
            getTextStickerXPos(textBitmap),
            getTextStickerYPos(textBitmap)
        )
    }

    /**
     * Returns the index of the highest set bit of switchStatus from 1 to 7, or 0 when none is set;
     * bit 0 is shifted out before the first test. Example: 0b100010 (modes 1 and 5) records tag 0
     * after the first shift, then tag 4 when only 0b1 remains, stops on zero and returns 5.
     */
    private fun findCurEditMode(): Int {
        var temp = switchStatus
        var mActiveViewTag = -1
        for (i in 0..6) {
            temp = temp shr 1
            if (temp == 0) break
            val cmp = temp and 1
            if (cmp == 1) {
                mActiveViewTag = i
            }
        }
        return mActiveViewTag + 1
    }

    /**
     * Read by the switchStatus setter and by gridTemplateSelectFrameVisible; 0 means no edit mode
     * from 1 to 7 is open.
     */
    internal val editMode: Int
        get() = findCurEditMode()


    /**
     * Centres the sticker horizontally in the image container; a missing container counts as width
     * 0. The Y version does the same on the vertical axis.
     */
    private fun getTextStickerXPos(bitmap: Bitmap) =
        ((findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.width
            ?: 0) - bitmap.width) / 2

    private fun getTextStickerYPos(bitmap: Bitmap) =
        ((findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.height
            ?: 0) - bitmap.height) / 2


    @SuppressLint("ClickableViewAccessibility")
    private fun initGesture() {
        val rotationDetector =
            RotationGestureDetector(context, rotateListener(this))
        val scaleDetector = ScaleGestureDetector(context, scaleListener(this))
        val gestureDetector =
            GestureDetectorCompat(context, gestureListener(this))
        glTextureView?.setOnTouchListener(
            gestureTouchListener(
                this,
                gestureDetector,
                scaleDetector,
                rotationDetector
            )
        )
    }

    /**
     * Rebuilds the rendering stack for originInputPath. It drops the grid handler, releases any
     * previous processor, fits the container, decodes the photo and replaces the texture view. It
     * then creates a processor with the face index and listener, wires listeners and gestures, and
     * refreshes the zoom rectangle. Does nothing after release.
     */
    private fun initProcess(
        faceIndex: Int,
        faceInfoChangedListener: IImageProcess.FaceInfoChangedListener? = null
    ) {
        if (released) return
        gridTemplateHandler = null
        processor?.let {
            it.release()
        }
        processor = null
        // The processor is null here, so fitting the container only resizes the layout and records
        // the fitted size as the maximum container size.
        with(ImageUtil.getImgSize(originInputPath)) {
            calculateGLContainerSize(get(0).toFloat(), get(1).toFloat()).let {
                maxContainerWidth = it[0].toFloat()
                maxContainerHeight = it[1].toFloat()
            }
        }
        // The full-size decode supplies both the source dimensions and the bitmap handed to the
        // processor.
        val sourceBmp = BitmapFactory.decodeFile(
            originInputPath
        )
        srcInputWidth = sourceBmp.width
        srcInputHeight = sourceBmp.height
        // For each new photo the old texture view is removed and a fresh one is inserted at index
        // 0, beneath the container's other children.
        findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.let {
            it.removeView(glTextureView)
        }
        glTextureView = ImageTextureView(context)
        findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.addView(
            glTextureView,
            0,
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        processor = MoMediaManager.createImageProcessor()?.apply {
            setDefaultFaceIndex(faceIndex)
            setFaceInfoChangedListener(faceInfoChangedListener)
            // A failed init is logged and finishes the hosting activity when the context is one;
            // filters are still set up afterwards.
            if (!init(
                    context,
                    sourceBmp,
                    glTextureView,
                    RecorderUtil.getSavePath().absolutePath
                )
            ) {
                MDLog.e("render", "init failed")
                if (context is Activity) {
                    (context as Activity).finish()
                }
            }
            initFilters(FilterManager.getAllFilters())
        }
        // Listeners and gestures target the new texture view, so this call has to follow its
        // creation.
        initTextureView()


        zoomHelper.updateOriZoomRect()

    }

    private fun initTextureView() {
        processor?.setLiquefactionPreviewListener(object :
            LiquefactionPreviewFilter.PreviewListener {
            override fun onPreview(bitmap: Bitmap) {
                operationCallback?.onLiquefactionPreview(bitmap)
            }
        })

        glTextureView?.addSurfaceTextureListener(object :
            ImageTextureView.SurfaceTextureListenerAdapter() {
            // Handles only the first frame: the listener removes itself, so textureReady flips and
            // onTextureViewReady fires once per texture view.
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                super.onSurfaceTextureUpdated(surface)
                glTextureView!!.removeSurfaceTextureListener(this)
                textureReady = true
                operationCallback?.onTextureViewReady()
            }
        })

        glTextureView?.setOnLongClickListener(object : View.OnLongClickListener {
            // Asks the processor for the face under the last down point. A result of -1 means no
            // face, so the long press is not consumed and onFacePressed is not called.
            override fun onLongClick(v: View?): Boolean {
                val share = processor
                val down = downPoint
                if (null == share || null == down) return false
                var faceIdx: Int = share.detectFace(down.x, down.y)
                if (faceIdx == -1) {
                    return false
                } else {
                    operationCallback?.onFacePressed(faceIdx)
                    return true
                }
            }
        })

        initGesture()

    }


    /**
     * Queues removal of the makeup mix from the processor.
     */
    fun clearMixFace() = updateProcess { p -> p.updateMix(null, null) }

    /**
     * Modes are bit positions; setting a bit also re-evaluates zooming through the switchStatus
     * setter.
     */
    internal fun openEditMode(mode: Int) {
        switchStatus = switchStatus or (1 shl mode)
    }

    /**
     * Clears the bit only when it is set, since xor alone would turn a closed mode on.
     */
    internal fun closeEditMode(mode: Int) {
        if ((switchStatus shr mode) and 1 == 1) {
            switchStatus = switchStatus xor (1 shl mode)
        }
    }

    /**
     * Nothing is recorded while no template is selected, and a sticker already in its template's
     * list is not added twice.
     */
    private fun recordTextSticker(sticker: StickerView) {
        processData?.apply {
            val t = template.value ?: return@apply
            val sameTemplateStickers = textSticker[t]
            if (null == sameTemplateStickers) {
                textSticker[t] = mutableListOf(sticker)
                return@apply
            } else {
                if (!sameTemplateStickers.contains(sticker)) {
                    sameTemplateStickers.add(sticker)
                }
            }
        }
    }

    internal fun refreshWatermark(watermark: WaterMarkItem?) {
        // Runs on the executor thread, so the watermark bitmap is requested from the callback
        // there. A null item, a hidden watermark or a null bitmap all clear the watermark;
        // otherwise it is drawn at the bottom left with the configured margin on both sides.
        val changedBlock: (IImageProcess) -> Unit = { p ->
            val watermarkBitmap =
                if (watermark == null || hideWatermark) null else operationCallback?.watermarkBitmap
            if (watermark == null || watermarkBitmap == null) {
                p.clearWaterMark()
            } else {
                p.setWaterMarLeftBottom(
                    watermarkBitmap,
                    ImageProcessConfig.waterMarkMargin,
                    ImageProcessConfig.waterMarkMargin,
                    watermark.width,
                    watermark.height * 2
                )
            }
        }
        updateProcess { p ->
            changedBlock.invoke(p)
        }
    }


    /**
     * Bit n set means edit mode n is open: bit 1 is opened for template type 5, bit 2 for type 3,
     * bit 3 for type 6, bit 4 for contrast and bit 5 by enterLiquefaction. Each assignment enables
     * zooming of the parent layout only when editMode is 0.
     */
    private var switchStatus = 0x000
        private set(value) {
            field = value
            findViewById<ZoomParentRelativeLayout>(R.id.parentLayout)
                .enable(editMode == 0)
        }


    private fun updateEyebrowInfo(eyebrowInfo: EyebrowInfo, type: Int) = updateProcess { p ->
        p.updateEyebrowTypeAndInfo(type, eyebrowInfo, null)
    }


    /**
     * Decodes a file and swaps it in as the processor's source; it is ignored for a missing file
     * or before initProcess has set the source size. A path other than originInputPath marks the
     * source as an edited result, so a later comparison keeps a copy of it.
     */
    private fun updateProcessInputImage(
        path: String,
        resize: Boolean = false,
        contentChanged: Boolean = false
    ) {
        if (path.isEmpty() || !File(path).exists()) return
        if (srcInputWidth > 0 && srcInputHeight > 0) {
            val input = BitmapFactory.decodeFile(path)
            val progressUpdated = !TextUtils.equals(originInputPath, path)
            updateProcessInputImage(input, resize, contentChanged, progressUpdated)
        }
    }

    /**
     * Opening shows the original photo with beauty filters shut down; closing restores the saved
     * edited bitmap and turns the filters back on.
     */
    fun contrastToOriginPath(open: Boolean) {
        if (open) {
            val p = processor
            val contrastPath = originInputPath
            if (null == p || null == contrastPath) return
            // Only an edited source needs saving. The copy is stored after the swap because the
            // swap resets resultInContrast when it reaches the processor; swapping back to the
            // original path also marks the source as not edited.
            if (progressImageUpdated) {
                val srcImg = p.sourceImage
                val backup = srcImg.copy(srcImg.config, false)
                updateProcessInputImage(contrastPath)
                resultInContrast = backup
            }
            p.shutdownBeautyFilters(true)
        } else {
            // Restores the saved edited bitmap, which marks the source as edited again, then drops
            // the reference; a recycled copy is neither restored nor cleared.
            resultInContrast?.run {
                if (!isRecycled) {
                    updateProcessInputImage(this)
                    resultInContrast = null
                }
            }
            processor?.shutdownBeautyFilters(false)
        }
    }

    @Deprecated("对比功能现在变成了filter")
    fun contrastToTarget(open: Boolean) {
        // Opening slides the comparison image to half the screen width and the container a quarter
        // screen to the left over CONTRAST_TO_TARGET_ANIM_DURATION; closing slides both back.
        val vsTarget = ivTarget?.animate()?.setDuration(CONTRAST_TO_TARGET_ANIM_DURATION)
        val parentView =
            findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.animate()
                ?.setDuration(CONTRAST_TO_TARGET_ANIM_DURATION)
        val screenWidth = UIUtil.getScreenWidth().toFloat()
        if (open) {
            vsTarget?.translationX(screenWidth / 2f)?.start()
            parentView?.translationX(-screenWidth / 4f)
        } else {
            vsTarget?.translationX(screenWidth)?.start()
            parentView?.translationX(0f)?.start()
        }
    }

    /**
     * Stores the visibility flags, then rebuilds the layout on the main scope. Contrast counts
     * only when both the flag and contrastEnable are true (null counts as false), and a template
     * only while it is visible. The returned size refits the container, and nothing is resized
     * when updateJigsawMode returns null after release.
     */
    fun editMode(contrastOpen: Boolean, templateOpen: Boolean) {
        this.makeupVsVisible = contrastOpen
        this.templateVisible = templateOpen
        viewScope.launch {
            val jigsawMode =(makeupVsVisible && processData?.contrastEnable?.value ?:false)
            val template =  if(templateVisible) processData?.template?.value else null
            val sizes = updateJigsawMode(jigsawMode,template, true)
            sizes?.run {
                calculateGLContainerSize(get(0), get(1))
            }
        }
    }

    /**
     * Bit 5 marks liquefaction editing, which also stops parent zooming, and the range circle is
     * shown.
     */
    fun enterLiquefaction() {
        openEditMode(5)
        updateLiquefactionRangeCircleVisible(true)
    }

    /**
     * Clears bit 5 and hides the liquefaction range circle.
     */
    fun exitLiquefaction() {
        closeEditMode(5)
        updateLiquefactionRangeCircleVisible(false)
    }

    /**
     * Toggles the grid's selection frame; a redraw is requested directly on the calling thread
     * only while mode 1 is the highest open mode.
     */
    fun gridTemplateSelectFrameVisible(visible: Boolean) {
        gridTemplateHandler?.let {
            it.setSelectFrameVisible(visible)
            if (editMode == 1) {
                processor?.refreshRender()
            }
        }
    }

    /**
     * Connects each edit value to the processor; most observers wrap their update in updateProcess
     * so it runs in order on the executor thread.
     */
    fun initProcessData(
        lifecycleOwner: LifecycleOwner,
        processData: ImageProcessLiveData
    ) {
        // Observers are attached only once per data object; passing the same instance again does
        // nothing.
        if (this.processData == processData) return
        this.processData = processData
        processData.skinSmooth.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateSkinSmooth(it) }
        })
        processData.bigEye.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateBigEye(it) }
        })

        // Unlike the other values, thin face is applied directly on the observing thread instead
        // of through updateProcess.
        processData.thinFace.observe(lifecycleOwner, Observer {
            processor?.updateThinFace(it)
        })
        processData.skinLight.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateSkinLight(it) }
        })
        processData.spotRemove.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateSpotRemove(it) }
        })
        processData.filmGrain.observe(lifecycleOwner, Observer {
            updateProcess { p ->
                p.updateFilmGrain(it)
            }
        })
        processData.faceIllumination.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateFaceIllumination(it) }
        })
        processData.brightness.observe(lifecycleOwner, Observer {
            updateProcess { p ->
                p.updateBrightness(it)
            }
        })

        processData.highlight.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateHighLight(it) }
        })
        processData.shadow.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateShadow(it) }
        })
        processData.blurMode.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateBlurMode(it) }
        })
        processData.blurSize.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateBlurSize(it) }
        })
        processData.filterIndex.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.blendFilter(it) }
        })
        processData.watermark.observe(lifecycleOwner, Observer {
            refreshWatermark(it)
        })
        processData.filterIntensity.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateFilterLevel(it) }
        })

        processData.liquefaction.observe(lifecycleOwner, Observer { data ->
            updateProcess { p ->
                p.updateLiquefactionList(data)
            }
        })

        // Changes to the contrast URL, the contrast switch and the template go to separate
        // observer factories, which receive this view and the data.
        processData.contrastUrl.observe(
            lifecycleOwner,
            contrastUrlObserver(this,processData)
        )
        processData.contrastEnable.observe(
            lifecycleOwner,
            contrastEnableObserver(this,processData)
        )
        processData.template.observe(lifecycleOwner, templateObserver(this, processData))

        processData.makeupColor.observe(lifecycleOwner, Observer {
            updateProcess { p -> p.updateMixColor(it) }
        })
        // Intensity is divided by 100 and passed as both alpha values, so 75 becomes 0.75 and
        // 0.75.
        processData.makeupIntensity.observe(lifecycleOwner, Observer {
            updateProcess { p ->
                p.updateMixAlpha(
                    it.div(100f),
                    it.div(100f)
                )
            }
        })
        // A result applies its makeup config, while null clears the mix and closes mode 4. Either
        // way eyebrows follow eyebrowType: type 0, or a result without eyebrow info, clears them;
        // otherwise the result's eyebrow info is applied with that type.
        processData.makeupResult.observe(lifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) {
                updateProcess { p ->
                    p.updateMixFace(it.makeupConfig, null)
                }
            } else {
                clearMixFace()
                closeEditMode(4)
            }
            val eyebrowType = processData.eyebrowType.value
            if (eyebrowType == 0) {
                updateProcess { p -> p.updateEyebrowTypeAndInfo(0, null, null) }
            } else if (it?.eyebrowInfo != null) {
                it.eyebrowInfo?.run {
                    updateEyebrowInfo(this, eyebrowType)
                }
            } else {
                updateProcess { p ->
                    p.updateEyebrowTypeAndInfo(
                        0,
                        null,
                        null
                    )
                }
            }
        })
        // A try-on result is loaded with resize so it matches the current source size; without one
        // the view falls back to the original photo.
        processData.clothesResult.observe(lifecycleOwner, androidx.lifecycle.Observer {
            val resultPath = it?.resultPath
            if (resultPath != null) {
                updateProcessInputImage(resultPath, true, false)
            } else {
                originInputPath?.let { path -> updateProcessInputImage(path) }
            }
        })
        // Type 0 clears the eyebrows. Any other type takes its info from the current makeup
        // result, and when there is no result the makeup mix is cleared instead.
        processData.eyebrowType.observe(lifecycleOwner, Observer {
            if (it == 0) {
                updateProcess { p -> p.updateEyebrowTypeAndInfo(0, null, null) }
            } else {
                val makeupConfig = processData.makeupResult.value
                if (makeupConfig == null) {
                    clearMixFace()
                }
                makeupConfig?.run {
                    eyebrowInfo?.run {
                        updateEyebrowInfo(this, it)
                    }
                }
            }
        })
    }

    /**
     * True only while the watermark is shown and the selected item is neither null nor
     * WATERMARK_EMPTY.
     */
    fun isImageHasWatermark(): Boolean {
        if (hideWatermark) return false
        processData?.watermark?.value?.run {
            if (processData?.watermark?.value != WATERMARK_EMPTY) return true
        }
        return false
    }

    /**
     * Replaces the processor's source with a bitmap, optionally scaled to the current source size,
     * and tells the processor whether the size or the content changed.
     */
    private fun updateProcessInputImage(
        sourceBmp: Bitmap,
        resize: Boolean = false,
        contentChanged: Boolean = false,
        progressUpdated: Boolean = true
    ) {
        var scaledBmp = sourceBmp
        // Scaling applies only when width and height both differ from the current source size. For
        // example, a 500x750 result for a 1000x1500 source becomes 1000x1500, so inputSrcChanged
        // is false and only contentChanged can mark a change.
        if (resize && srcInputWidth > 0 && srcInputHeight > 0 && srcInputWidth != sourceBmp.width && srcInputHeight != sourceBmp.height) {
            scaledBmp = Bitmap.createScaledBitmap(
                sourceBmp,
                srcInputWidth, srcInputHeight, true
            )
        }
        val inputSrcChanged = scaledBmp.width != srcInputWidth || scaledBmp.height != srcInputHeight
        // The size recorded here is that of the incoming bitmap, not of the scaled copy.
        srcInputWidth = sourceBmp.width
        srcInputHeight = sourceBmp.height
        val changed = inputSrcChanged || contentChanged
        // When a scaled copy was made, the incoming bitmap is recycled, so only scaledBmp may be
        // used afterwards.
        if (scaledBmp != sourceBmp) {
            sourceBmp.recycle()
        }

        // Uses the laid-out size or, before layout, the layout params. If neither is positive, the
        // source is not sent, and resultInContrast and progressImageUpdated keep their values.
        findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.run {
            var newWidth = width
            var newHeight = height
            if (newWidth <= 0 || newHeight <= 0) {
                newWidth = layoutParams.width
                newHeight = layoutParams.height
            }
            if (newWidth > 0 && newHeight > 0) {
                if (resultInContrast != null) resultInContrast = null
                progressImageUpdated = progressUpdated
                processor?.updateSourceImage(scaledBmp, changed)
            }
        }
    }

    /**
     * The radius is read on the calling thread from liquefactionParam and the circle is set on the
     * executor; hiding only turns range visibility off.
     */
    fun updateLiquefactionRangeCircleVisible(visible: Boolean) = if (processData != null && visible) {
        val radius = processData!!.liquefactionParam.value!!.radius
        updateProcess { p ->
            p.setLiquefactionRangeCircle(radius, 512, 512)
        }
    } else {
        updateProcess { p ->
            p.setLiquefactionRangeVisible(false)
        }
    }

    /**
     * Decodes on the IO dispatcher; a failed open is logged and, like an undecodable stream,
     * yields null.
     */
    suspend fun loadBitmapFromAssets(path: String): Bitmap? = withContext(Dispatchers.IO) {
        var bitmap: Bitmap? = null
        try {
            context.assets.open(path).use {
                bitmap = BitmapFactory.decodeStream(it)
            }
        } catch (e: IOException) {
            MDLog.printErrStackTrace("Template", e)
        }
        bitmap
    }

    /**
     * Blocks an IO thread until Glide delivers the bitmap; any exception is logged and yields
     * null.
     */
    suspend fun loadBitmapFromUrl(url: String): Bitmap? = withContext(Dispatchers.IO) {
        var bitmap: Bitmap? = null
        try {
            bitmap = Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            MDLog.printErrStackTrace("Template", e)
        }
        bitmap
    }

    /**
     * Never consumes the back press.
     */
    fun onBackPressed() = false

    fun onPause() {

    }
    /**
     * Forwards resume to the processor when one exists.
     */
    fun onResume(){
        processor?.onResume()
    }

    /**
     * Ignores null or empty input. If a sticker is being edited, its bitmap, text and colour index
     * are updated and editing ends; otherwise a new centred sticker is created and recorded under
     * the current template.
     */
    fun onStickerTextChanged(textBitmap: Bitmap?, text: String?, checkedIndex: Int) {
        if (null == textBitmap || null == text || text.isEmpty()) return
        editingStickerView?.run {
            changeBitmap(textBitmap)
            setTextAndColorIndex(text, checkedIndex)
            editingStickerView = null
        } ?: recordTextSticker(createSticker(textBitmap, text, checkedIndex))
    }

    /**
     * Marks the view released before stopping the executor, releasing the processor, forgetting
     * stickers and cancelling coroutines. After this, initProcess returns early, so a new photo no
     * longer rebuilds the processor.
     */
    fun release() {
        released = true
        // Waiting blocks are discarded, so queued processor updates are not applied after release.
        processorExecutor.shutdownNow()
        gridTemplateHandler = null
        processor?.run {
            release()
        }
        processor = null
        textSticker.clear()
        ivTarget?.clearAnimation()
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        viewScope.cancel()
    }

    /**
     * 设置输入图
     */
    fun setOriginInputImage(
        path: String,
        faceIndex: Int = 0,
        faceInfoChangedListener: IImageProcess.FaceInfoChangedListener?
    ) {
        // The same path and a missing file are both ignored. textureReady is reset so later
        // updates take the full path until the new surface draws. Before layout, initProcess is
        // posted because fitting the container needs this view's width and height.
        if (originInputPath == path) return
        if (path.isEmpty() || !File(path).exists()) return
        textureReady = false
        originInputPath = path
        if (width <= 0 || height <= 0) {
            post {
                initProcess(faceIndex, faceInfoChangedListener)
            }
        } else {
            initProcess(faceIndex, faceInfoChangedListener)
        }
    }

    /**
     * Draws the watermark at the bottom left with the given margin whenever the callback supplies
     * a bitmap, regardless of hideWatermark; nothing happens otherwise.
     */
    fun showWatermark(margin: Int, watermark: WaterMarkItem) = updateProcess { p ->
        operationCallback?.watermarkBitmap?.let {
            p.setWaterMarLeftBottom(
                it,
                margin,
                margin,
                watermark.width,
                watermark.height * 2
            )
        }
    }

    /**
     * Captures the final image to savedPath on the executor, together with any sticker layer
     * rendered at container size.
     */
    fun saveImage(savedPath: String, savedListener: RenderShotListener) {
        val stickerBitmap: Bitmap?
        val w = findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.width
        val h = findViewById<RoundRatioLayout>(R.id.glImageViewContainer)?.height
        // Stickers are rendered into a bitmap only when any exist; a missing container gives size
        // 0.
        if (findViewById<StickerContainerView>(R.id.stickerContainer).childCount != 0) {
            stickerBitmap = com.mm.mediasdk.utils.ImageUtil.createBitmapByView(
                findViewById<FrameLayout>(R.id.allStickerContainer),
                w ?: 0,
                h ?: 0,
                0,
                0
            )

        } else {
            stickerBitmap = null
        }
        updateProcess { p ->
            p.takeEndPhoto(savedPath, savedPath, w ?: 0, h ?: 0, stickerBitmap, savedListener)
        }
    }




    /**
     * With no processor, the callback fails at once with a "not init" exception; otherwise the
     * capture runs directly rather than on the executor.
     */
    fun takeEndPhoto(path: String, callback: RenderShotListener) {
        processor?.takeEndPhoto(path, callback)
                ?: callback.onShotResult(false, path, Exception("not init"))
    }

    /**
     * 生图
     */
    @Deprecated("这个filter不是放在管线最后一步的")
    fun takeShot(path: String, render: RenderShotListener) {
        // Queues a capture of the processor's output to path.
        updateProcess {
            it.takeImage(path, render)
        }
    }


    fun updateCropInfo(
        originRect: Rect?,
        cropPoints: FloatArray,
        rotation: Int
    ) {
        processor ?: return
        // cropPoints holds the corners as x,y pairs: width is the distance from the first corner
        // to the second, height from the first to the fourth. Corners (0,0), (300,0), (300,400),
        // (0,400) give 300x400, which is fitted into the view before the crop filter receives the
        // fitted size.
        val cropWidth = sqrt(
            (cropPoints[2] - cropPoints[0]).toDouble().pow(2.0) + (cropPoints[3] - cropPoints[1]).toDouble()
                .pow(2.0)
        )
        val cropHeight = sqrt(
            (cropPoints[6] - cropPoints[0]).toDouble().pow(2.0) + (cropPoints[7] - cropPoints[1]).toDouble()
                .pow(2.0)
        )
        calculateGLContainerSize(cropWidth.toFloat(), cropHeight.toFloat()).apply {
            updateProcess {
                it.updateCropFilter(originRect, cropPoints, rotation, get(0), get(1))
            }
        }
    }

    /**
     * Before the texture has drawn, this falls through to a full setOriginInputImage. Afterwards
     * it swaps the decoded file in as the source without rebuilding, adopts it as originInputPath
     * and passes progressUpdated as false.
     */
    fun updateOriginInputImage(
        path: String,
        faceIndex: Int = 0,
        faceInfoChangedListener: IImageProcess.FaceInfoChangedListener?,
        contentChanged: Boolean = false
    ) {
        if (!textureReady) {
            setOriginInputImage(path, faceIndex, faceInfoChangedListener)
            return
        }
        if (path.isEmpty() || !File(path).exists()) return
        if (srcInputWidth > 0 && srcInputHeight > 0) {
            originInputPath = path
            val sourceBmp = BitmapFactory.decodeFile(path)
            updateProcessInputImage(sourceBmp, false, contentChanged, false)
        }
    }


    /**
     * All processor work funnels through here; blocks run one by one on the single executor thread
     * in the order submitted.
     */
    fun updateProcess(block: (IImageProcess) -> Unit) {
        processorExecutor.execute(
            object : Runnable {
                override fun run() {
                    // The processor is read when the block runs, not when it is queued, so a block
                    // can apply to a processor created after submission. It is skipped when none
                    // exists.
                    processor?.run {
                        block.invoke(this)
                    }
                }
            }
        )
    }


    /**
     * Does nothing when visibility is unchanged; otherwise reapplies the current watermark item.
     */
    fun watermarkVisible(visible: Boolean) {
        if (hideWatermark == !visible) {
            return
        }
        hideWatermark = !visible
        refreshWatermark(processData?.watermark?.value)
    }


    /**
     * Fits an image into this view: the width first fills the view and the height follows the
     * aspect ratio; if that is too tall, both shrink to the view height. With a 1080x1600 view,
     * 3000x4000 gives 1080x1440, while 1000x3000 gives 1080x3240 and then 533x1600.
     */
    internal fun calculateGLContainerSize(
        imgWidth: Float,
        imgHeight: Float,
        updateUI: Boolean = true
    ): IntArray {
        val maxWidth = width
        val maxHeight = height
        var scaledWidth = maxWidth.toFloat()
        var scaledHeight = imgHeight * scaledWidth / imgWidth
        val containerLayout = findViewById<RoundRatioLayout>(R.id.glImageViewContainer)
        val params = containerLayout!!.layoutParams as RelativeLayout.LayoutParams
        if (scaledHeight > maxHeight) {
            scaledWidth = scaledWidth * maxHeight / scaledHeight
            scaledHeight = maxHeight.toFloat()
        }
        if (updateUI) {
            params.width = scaledWidth.toInt()
            params.height = scaledHeight.toInt()
            findViewById<RoundRatioLayout>(R.id.glImageViewContainer)!!.layoutParams = params
            // With updateUI, the container layout and, when a processor exists, its output size
            // take the fitted size; the size is returned either way.
            processor?.setOutputSize(params.width, params.height)
        }
        return intArrayOf(scaledWidth.toInt(),scaledHeight.toInt())
    }

    /**
     * Switches to the main thread and forwards the arguments to the private overload in that
     * overload's order.
     */
    suspend fun updateJigsawMode(
        contrastEnable: Boolean,
        template: TemplateItem?,
        reqRender: Boolean = false
    ): FloatArray? = withContext(Dispatchers.Main) { updateJigsawMode(template, contrastEnable, reqRender) }



    /**
     * @return 编辑区域的宽高，已释放时返回 null
     */
    private suspend fun updateJigsawMode(
        template: TemplateItem?,
        contrastEnable: Boolean,
        reqRender: Boolean
    ): FloatArray? {
        // Returns null after release; otherwise returns the container size for the chosen layout.
        if (released) {
            return null
        }
        var containerWidth = 0F
        var containerHeight = 0F
        // Everything runs inside one coroutineScope, so both asset loads of a type 3 template
        // finish before the scope returns and loading is unblocked.
        coroutineScope {

            // The sticker layer is hidden and refilled with the stickers recorded for this
            // template, mode 6 is closed, and loading is shown while the new layout is prepared.
            findViewById<StickerContainerView>(R.id.stickerContainer).visibility = View.GONE

            val defaultContrast = textSticker[template]
            findViewById<TextView>(R.id.tvStickerEntry).isVisible = false

            findViewById<StickerContainerView>(R.id.stickerContainer).removeAllStickerView()
            defaultContrast?.forEach {
                findViewById<StickerContainerView>(R.id.stickerContainer).addStickerView(it)
            }
            closeEditMode(6)

            operationCallback?.blockLoading(true)
            // Mode 4 tracks whether contrast is on.
            if (contrastEnable) {
                openEditMode(4)
            } else {
                closeEditMode(4)
            }

            // The view's own size is the default and is kept when a template asset fails to load.
            containerWidth = width.toFloat()
            containerHeight = height.toFloat()

            // 对比模式下不使用模板类型
            val apkType = if (!contrastEnable) template?.type else null
            // The template type picks the layout only when contrast is off; with contrast on, the
            // else branch runs.
            when (apkType) {
                // Type 5 gives a square layout with side min(width, height), so a 1080x1600 view
                // gives 1080x1080.
                5 -> {
                    openEditMode(1)
                    closeEditMode(2)
                    closeEditMode(3)
                    val minLength = minOf(this@ImageRenderView.width, this@ImageRenderView.height)
                    containerHeight = minLength.toFloat()
                    containerWidth = minLength.toFloat()
                    updateProcess(jigsawSizeProcess(this@ImageRenderView, minLength))
                }
                // Type 6 is sized to its foreground asset; template is non-null here because
                // apkType came from it. Without a foreground bitmap nothing is queued and the view
                // size stays.
                6 -> {
                    openEditMode(3)
                    closeEditMode(2)
                    closeEditMode(1)

                    val fgImageAsset = template!!.fgImageAsset
                    var foreBmp: Bitmap? = null
                    if (!fgImageAsset.isNullOrEmpty()) {
                        foreBmp = loadBitmapFromAssets(fgImageAsset)
                    }


                    //把他的大小算出来
                    if (foreBmp != null) {
                        containerWidth = foreBmp.width.toFloat()
                        containerHeight = foreBmp.height.toFloat()

                        updateProcess(bitmapProcess(foreBmp, this@ImageRenderView, containerWidth, containerHeight))
                    }
                }
                // Type 3 loads the background and foreground in parallel. The background sets the
                // size and is required; the foreground may be null.
                3 -> {
                    openEditMode(2)
                    closeEditMode(3)
                    closeEditMode(1)
                    // 背景图和前景图并行加载
                    val bgJob = async { template?.bgImageAsset?.let { loadBitmapFromAssets(it) } }
                    val fgJob = async { template?.fgImageAsset?.let { loadBitmapFromAssets(it) } }
                    val backBmp = bgJob.await()
                    val foreBmp = fgJob.await()
                    if (backBmp != null) {
                        containerWidth = backBmp.width.toFloat()
                        containerHeight = backBmp.height.toFloat()
                        updateProcess(
                            jigsawFrameProcess(backBmp, this@ImageRenderView, containerWidth, containerHeight, foreBmp)
                        )
                    }
                }
                else -> {
                    // Plain or contrast layout; the contrast image is downloaded only when
                    // contrast is on and a URL is set.
                    closeEditMode(2)
                    closeEditMode(3)
                    closeEditMode(1)
                    val setContrastUrl = processData?.contrastUrl?.value
                    var showContrastUrl = contrastEnable && !setContrastUrl.isNullOrEmpty()
                    var bitmap: Bitmap? = null
                    if (showContrastUrl) {
                        bitmap = loadBitmapFromUrl(setContrastUrl!!)
                    }

                    // A failed download writes false back to contrastEnable and continues as a
                    // plain layout.
                    if (showContrastUrl && bitmap == null) { //对比图加载失败，关闭对比
                        showContrastUrl = false
                        processData?.contrastEnable?.value = false
                    }
                    updateProcess(
                        jigsawProcess(
                            this@ImageRenderView, bitmap,
                            showContrastUrl
                        )
                    )
                    findViewById<TextView>(R.id.tvStickerEntry).isVisible = false
                    findViewById<StickerContainerView>(R.id.stickerContainer).isVisible = false
                    // The contrast size comes from SplitContrastFilterGroup for the source size;
                    // otherwise the size fitted to the original photo is used.
                    if (showContrastUrl) {
                        val sizeArray = SplitContrastFilterGroup.getVsSize(
                            srcInputWidth,
                            srcInputHeight
                        )
                        containerWidth = sizeArray[0]
                        containerHeight = sizeArray[1]
                    } else {
                        containerWidth = maxContainerWidth.toFloat()
                        containerHeight = maxContainerHeight.toFloat()
                    }
                }
            }
        }
        // Reached only after the scope has finished, including any asset loads.
        operationCallback?.blockLoading(false)
        return floatArrayOf(containerWidth, containerHeight)
    }

    /**
     * Function object for updateProcess that shows the liquefaction range circle in white with the
     * given radius.
     */
    private class RangeCircleShow(private val radius: Float) :
        (IImageProcess) -> Unit {
        override fun invoke(process: IImageProcess) {
            process.showLiquefactionRangeCircle(radius, Color.WHITE)
        }
    }

    /**
     * Stateless function object for updateProcess that hides the liquefaction pointer.
     */
    private object PointerHide : (IImageProcess) -> Unit {
        override fun invoke(process: IImageProcess) {
            process.hideLiquefactionPointer()
        }
    }
}

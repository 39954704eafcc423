package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.talvetra.camerax.media.filter.contrast.SplitContrastFilterGroup
import com.mm.mediasdk.IImageProcess

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ImageRenderView : BaseRenderView() {


    /**
     * @return 编辑区域的宽高，已释放时返回 null
     */
    override suspend fun updateJigsawMode(
        template: TemplateItem?,
        contrastEnable: Boolean,
        reqRender: Boolean
    ): FloatArray? {
        // A released view renders nothing, so callers get null instead of a size.
        if (released) {
            return null
        }
        var containerWidth = 0F
        var containerHeight = 0F
        coroutineScope {

            findViewById<StickerContainerView>(R.id.stickerContainer).visibility = View.GONE

            // Stickers are reset to the set stored for this template; a template with no entry
            // leaves the container empty.
            val defaultContrast = textSticker[template]
            findViewById<TextView>(R.id.tvStickerEntry).isVisible = false

            findViewById<StickerContainerView>(R.id.stickerContainer).removeAllStickerView()
            defaultContrast?.forEach {
                findViewById<StickerContainerView>(R.id.stickerContainer).addStickerView(it)
            }
            closeEditMode(6)

            operationCallback?.blockLoading(true)
            if (contrastEnable) {
                openEditMode(4)
            } else {
                closeEditMode(4)
            }

            containerWidth = width.toFloat()
            containerHeight = height.toFloat()

            // 对比模式下不使用模板类型
            val apkType = if (!contrastEnable) template?.type else null
            when (apkType) {
                5 -> {
                    openEditMode(1)
                    closeEditMode(2)
                    closeEditMode(3)
                    // Square layout: the side is the shorter view edge, e.g. 1080x1920 gives
                    // 1080x1080.
                    val minLength = minOf(this@ImageRenderView.width, this@ImageRenderView.height)
                    containerHeight = minLength.toFloat()
                    containerWidth = minLength.toFloat()
                    updateProcess(jigsawSizeProcess(this@ImageRenderView, minLength))
                }
                6 -> {
                    openEditMode(3)
                    closeEditMode(2)
                    closeEditMode(1)

                    // This type is reached only with a non-null template, since a null template
                    // yields a null type.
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
                3 -> {
                    openEditMode(2)
                    closeEditMode(3)
                    closeEditMode(1)
                    // 背景图和前景图并行加载
                    val bgJob = async { template?.bgImageAsset?.let { loadBitmapFromAssets(it) } }
                    val fgJob = async { template?.fgImageAsset?.let { loadBitmapFromAssets(it) } }
                    // Both loads run in parallel; the frame size comes from the background, and a
                    // missing foreground is passed on as null.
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
                    closeEditMode(2)
                    closeEditMode(3)
                    closeEditMode(1)
                    val setContrastUrl = processData?.contrastUrl?.value
                    var showContrastUrl = contrastEnable && !setContrastUrl.isNullOrEmpty()
                    var bitmap: Bitmap? = null
                    if (showContrastUrl) {
                        bitmap = loadBitmapFromUrl(setContrastUrl!!)
                    }

                    // A failed contrast load turns contrast off in the shared data too, so the UI
                    // does not stay in contrast mode.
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
                    if (showContrastUrl) {
                        // Side-by-side contrast sizes come from the source input, not from the
                        // view.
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
        // Loading is unblocked only after every branch finishes; an exception thrown inside the
        // scope skips this line and leaves it blocked.
        operationCallback?.blockLoading(false)
        // Returned as [width, height] of the editing area.
        return floatArrayOf(containerWidth, containerHeight)
    }

    /**
     * Draws the liquefy range circle in white at the given radius.
     */
    private class RangeCircleShow(private val radius: Float) :
        (IImageProcess) -> Unit {
        override fun invoke(p1: IImageProcess) {
            p1.showLiquefactionRangeCircle(radius, Color.WHITE)
        }
    }

    private object PointerHide : (IImageProcess) -> Unit {
        override fun invoke(p1: IImageProcess) {
            p1.hideLiquefactionPointer()
        }
    }
}

/*
 * Builds a before/after comparison. While enabled, the live input passes through normalFilter into
 * the left half of a SplitContrastFilter, and a bitmap loaded by contrastImageFilter feeds the
 * right half. While disabled, normalFilter alone passes the input to the group's output. Each half
 * keeps a user transform (srcMatrix, tgtMatrix) driven by pinch and drag in gestureReceiver, plus
 * a crop matrix that centre-crops its image to the half's shape. updateMatrix combines each pair,
 * inverts it and hands the result to the shader, and both gestures and crop rebuilds end by
 * calling it.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import androidx.core.math.MathUtils
import com.talvetra.camerax.media.filter.GestureReceiverAdapter
import com.mm.mediasdk.filters.LoadBitmapFBOFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.filter.GroupFilter
import kotlin.math.max

class SplitContrastFilterGroup : GroupFilter() {
    private val normalFilter = NormalFilter()
    private val contrastImageFilter = LoadBitmapFBOFilter(true)
    private val contrastResultFilter = SplitContrastFilter()
    /**
     * Toggling rewires the graph, and each branch removes filters before registering them again.
     * Turning on also clears both user transforms and rebuilds the crops from the current sizes.
     */
    var enable = false
        set(value) {
            if (value) {
                normalFilter.targets.clear()
                normalFilter.addTarget(contrastResultFilter)
                removeInitialFilter(normalFilter)
                removeTerminalFilter(normalFilter)
                registerInitialFilter(normalFilter)
                registerInitialFilter(contrastImageFilter)
                registerTerminalFilter(contrastResultFilter)
                resetMatrix()
                updateInitialMatrix()
            } else {
                normalFilter.targets.clear()
                normalFilter.addTarget(this)
                removeInitialFilter(normalFilter)
                removeInitialFilter(contrastImageFilter)
                removeTerminalFilter(contrastResultFilter)
                registerInitialFilter(normalFilter)
                registerTerminalFilter(normalFilter)
            }
            field = value
        }

    /**
     * Only enable = false works here, because the properties declared below init are not
     * initialised yet and the true branch would reach srcMatrix through resetMatrix.
     */
    init {
        contrastImageFilter.addTarget(contrastResultFilter)
        contrastResultFilter.addTarget(this)
        contrastResultFilter.registerFilterLocation(normalFilter, 0)
        contrastResultFilter.registerFilterLocation(contrastImageFilter, 1)
        enable = false
    }

    private var userImgWidth = 0
    private var userImgHeight = 0
    private var contrastWidth = 0
    private var contrastHeight = 0
    /**
     * This is the half-view width measured in input-image pixels. Until updateInitialMatrix sets
     * it, the getter falls back to half the output width.
     */
    private var resultSrcWidth = 0f
        get() {
            return if (field <= 0) {
                width / 2f
            } else {
                field
            }
        }

    private var resultTgtWidth = 0f
        get() {
            return if (field <= 0) {
                width / 2f
            } else {
                field
            }
        }

    private val resultMatrix = Matrix()
    private var tmpMatrix = Matrix()
    private val srcMatrix = Matrix()
    private val tgtMatrix = Matrix()
    private val srcMatrixValue = FloatArray(9)
    private val tgtMatrixValue = FloatArray(9)
    private var cropSrcMatrix = Matrix()
    private var cropTgtMatrix = Matrix()
    private var curSrcScale = 1f
    private var curTgtScale = 1f
    private val maxScale = 3f
    private val minScale = 1f
    private var tmpRect = RectF(0f, 0f, 1f, 1f)

    val gestureReceiver: GestureReceiverAdapter = object : GestureReceiverAdapter() {
        private var pivotX = 0f
        private var pivotY = 0f

        // The half under the focus is zoomed around the pivot fixed in onScaleBegin. For example,
        // curSrcScale 2.8 and scaleFactor 1.2 give 3.36, which is clamped to 3, so the matrix is
        // scaled by 3 / 2.8 ≈ 1.07. The crop is applied to a copy so reAdjust sees where the image
        // lands in the half, and the correction it returns is added to the user transform.
        override fun onScale(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, scaleFactor: Float): Boolean {
            val onLeft = focusX <= viewWidth / 2
            val theMat = if (onLeft) srcMatrix else tgtMatrix
            val dScale = if (onLeft) {
                val newScale = MathUtils.clamp(curSrcScale * scaleFactor, minScale, maxScale)
                val change = newScale / curSrcScale
                curSrcScale = newScale
                change
            } else {
                val newScale = MathUtils.clamp(curTgtScale * scaleFactor, minScale, maxScale)
                val change = newScale / curTgtScale
                curTgtScale = newScale
                change
            }
            theMat.postScale(dScale, dScale, pivotX, pivotY)
            tmpMatrix.set(theMat)
            tmpMatrix.postConcat(if (onLeft) cropSrcMatrix else cropTgtMatrix) // 需要额外做一下裁剪变换
            val c = reAdjust(tmpMatrix)
            theMat.postTranslate(c[0], c[1])
            updateMatrix()
            return true
        }

        // Converts the focus into 0..1 coordinates of the half it falls in; with viewWidth 1000,
        // focusX 750 gives pivotX 0.5.
        override fun onScaleBegin(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float): Boolean {
            val coord = if (focusX <= viewWidth / 2) {
                floatArrayOf(focusX * 2 / viewWidth, focusY / viewHeight)
            } else {
                floatArrayOf((focusX * 2 - viewWidth) / viewWidth, focusY / viewHeight)
            }
            pivotX = coord[0]
            pivotY = coord[1]
            return true
        }

        override fun onScaleEnd() {

        }

        // The half is chosen by downX, so a drag that crosses the centre keeps moving the side
        // where it started. The step is normalised to the half, with x divided by half the view
        // width and y by the view height, then corrected by reAdjust in view space. Only the
        // horizontal part is multiplied by coef, the visible share of the image width.
        override fun onScroll(viewWidth: Float, viewHeight: Float, downX: Float, downY: Float, x: Float, y: Float, dx: Float, dy: Float): Boolean {
            val onLeft = downX <= viewWidth / 2
            val theMat = if (onLeft) srcMatrix else tgtMatrix
            val rWidth = if (onLeft) resultSrcWidth else resultTgtWidth
            val vWidth = if (onLeft) userImgWidth else contrastWidth
            val coef = rWidth / vWidth
            val dX = (-dx) / viewWidth * 2
            val dY = dy / viewHeight
            tmpMatrix.set(theMat)
            tmpMatrix.postConcat(if (onLeft) cropSrcMatrix else cropTgtMatrix)
            tmpMatrix.postTranslate(dX, dY)
            val c = reAdjust(tmpMatrix)
            theMat.postTranslate((dX + c[0]) * coef, dY + c[1])
            updateMatrix()
            return true
        }
    }

    /**
     * Maps the unit square through transformer and returns the shift that moves an exposed edge
     * back to the half's border; for example, left 0.1 gives -0.1. Left is checked before right
     * and top before bottom, so when both sides of an axis are exposed only the first is
     * corrected.
     */
    private fun reAdjust(transformer: Matrix): FloatArray {
            tmpRect.set(0f, 0f, 1f, 1f)
            transformer.mapRect(tmpRect)
            val res = FloatArray(2)
            if (tmpRect.left > 0) {
                res[0] = 0f - tmpRect.left
            } else if (tmpRect.right < 1) {
                res[0] = 1f - tmpRect.right
            }
            if (tmpRect.top > 0) {
                res[1] = 0f - tmpRect.top
            } else if (tmpRect.bottom < 1) {
                res[1] = 1f - tmpRect.bottom
            }
            return res
    }

    private fun resetMatrix() {
        srcMatrix.reset()
        tgtMatrix.reset()
        curSrcScale = 1f
        curTgtScale = 1f
    }

    /**
     * Runs only once the input and output sizes are known. For a 1080x1440 input and 1920x1440
     * output, resultSrcWidth is 960 and srcCoef is 960 / 1080 ≈ 0.889, so the crop maps image x
     * 0.056..0.944 onto 0..1 and keeps the full height. The bitmap crop is rebuilt only when a
     * bitmap size is stored.
     */
    private fun updateInitialMatrix() {
        if (userImgWidth > 0 && userImgHeight > 0 && width > 0 && height > 0) {
            resultSrcWidth = width * (userImgHeight.toFloat() / height.toFloat()) / 2f
            val srcCoef = resultSrcWidth / userImgWidth
            cropSrcMatrix.reset()
            cropSrcMatrix.postTranslate(-(1f - srcCoef) / 2f, 0f)
            cropSrcMatrix.postScale(1f / srcCoef, 1f)
            if (contrastWidth > 0 && contrastHeight > 0) {
                resultTgtWidth = width * (contrastHeight.toFloat() / height.toFloat()) / 2f
                val tgtCoef = resultTgtWidth / contrastWidth
                cropTgtMatrix.reset()
                cropTgtMatrix.postTranslate(-(1f - tgtCoef) / 2f, 0f)
                cropTgtMatrix.postScale(1f / tgtCoef, 1f)
            }
            updateMatrix()
        }
    }

    /**
     * Each combined matrix maps image coordinates to half-view coordinates, applying the user
     * transform first and then the crop. The shader needs the inverse because it starts from the
     * output pixel and looks up the image.
     */
    private fun updateMatrix() {
        resultMatrix.set(srcMatrix)
        resultMatrix.postConcat(cropSrcMatrix)
        resultMatrix.invert(tmpMatrix)
        tmpMatrix.getValues(srcMatrixValue)
        resultMatrix.set(tgtMatrix)
        resultMatrix.postConcat(cropTgtMatrix)
        resultMatrix.invert(tmpMatrix)
        tmpMatrix.getValues(tgtMatrixValue)
        contrastResultFilter.setRenderMatrix(srcMatrixValue, tgtMatrixValue)
    }

    /**
     * A new bitmap clears both user transforms. Its crop is rebuilt now only while enabled;
     * otherwise the enable setter rebuilds it when turned on. A null bitmap zeroes the stored
     * size.
     */
    fun updateContrastBitmap(contrast: Bitmap?) {
        contrastImageFilter.setBitmap(contrast)
        resetMatrix()
        contrast?.apply {
            contrastWidth = width
            contrastHeight = height
            if (enable) {
                updateInitialMatrix()
            }
        } ?: run {
            contrastWidth = 0
            contrastHeight = 0
            resetMatrix()
        }
    }

    override fun updateSizeOnNewTextureReady(width: Int, height: Int) {
        // This is computed before the stored input size is overwritten below.
        val inputChanged = userImgWidth != width || userImgHeight != height
        userImgWidth = width
        userImgHeight = height
        if (!enable) {
            // 未启用对比功能时保持原大小
            setWidth(width)
            setHeight(height)
        } else {
            // 限制尺寸在能处理范围内
            val vSize = getVsSize(width.toFloat(), height.toFloat())
            val vWidth = vSize[0].toInt()
            val vHeight = vSize[1].toInt()
            // Crops are rebuilt only when the input or the output size actually changes.
            if (inputChanged || getWidth() != vWidth || getHeight() != vHeight) {
                setWidth(vWidth)
                setHeight(vHeight)
                updateInitialMatrix()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getVsSize(width: Float, height: Float): FloatArray {
            return if (height / width < 1.5f) {
                floatArrayOf(1920f, 1440f)
            } else {
                val scale = max(1f, max(height, width * 2) / 1920f)
                val oWidth = width * 2 / scale
                val oHeight = height / scale
                floatArrayOf(oWidth, oHeight)
            }
        }
    }
}

/*
 * Wraps eyebrow reshaping in one group filter that switches between two internal pipelines. When
 * disabled, the input passes through a single NormalFilter. When enabled, the input feeds
 * EyebrowFilter and two EyebrowTextureClipFilter instances, and EyebrowTextureBlendFilter combines
 * their outputs as the group's terminal. setLandmarks hands the landmark lists to EyebrowFilter
 * and builds vertex, texture coordinate and triangle index arrays for each brow's clip filter from
 * the target landmarks. Vertex conversion needs oriSize or mmcvInfo, so one of them must be set
 * before setLandmarks receives target landmarks.
 */
package com.talvetra.camerax.media.filter.eyebrow

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.utils.GsonUtils
import com.zenmerex.moxie.Delaunator
import com.mm.mmutil.app.AppContext
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import project.android.imageprocessing.filter.colour.NormalFilter
import java.io.InputStreamReader
import project.android.imageprocessing.filter.GroupFilter

class EyebrowGroupFilter : GroupFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * Records which pipeline is wired; it starts false to match the normal mode set up in init.
     */
    private var enable: Boolean = false

    private val eyebrowFilter by lazy { EyebrowFilter() }
    private val leftEyebrowFilter by lazy { EyebrowTextureClipFilter() }
    private val rightEyebrowFilter by lazy { EyebrowTextureClipFilter() }
    private val blendFilter by lazy { EyebrowTextureBlendFilter() }

    /**
     * Flattened texture coordinates read once from the asset JSON; the first half is for the right
     * brow and the second half for the left.
     */
    private var eyebrowLandmarks: FloatArray? = null
    private val normalFilter by lazy { NormalFilter() }

    init {
        setNormalMode()
    }

    private fun clearEyebrow() {
        removeInitialFilter(eyebrowFilter)
        removeInitialFilter(rightEyebrowFilter)
        removeInitialFilter(leftEyebrowFilter)
        removeInitialFilter(blendFilter)
        removeTerminalFilter(blendFilter)
    }

    private fun clearNormal() {
        removeInitialFilter(normalFilter)
        removeTerminalFilter(normalFilter)
    }

    /**
     * 获取眉毛纹理坐标点索引
     * 左眉或者右眉
     * */
    private fun getEyebrowTextureIndices(targetLandmarks: List<EyebrowLandmark>, vertexArray: FloatArray, isSecondHalf: Boolean): ShortArray {
        // The first half runs from 0 to size/2 and the second is fixed at 72 to 144, so a
        // 144-point list splits into 72 points per brow.
        val halfQueue = if (isSecondHalf) {
            targetLandmarks.subList(72, 144)
        } else {
            targetLandmarks.subList(0, targetLandmarks.size / 2)
        }

        val cv = eyebrowFilter
        var width: Int = eyebrowFilter.width
        var height: Int = eyebrowFilter.height
        val oriSize = eyebrowFilter.oriSize
        // oriSize takes priority over mmcvInfo as the pixel frame; if oriSize is null, a null
        // mmcvInfo throws NullPointerException here.
        if (oriSize == null) {
            width = cv.mmcvInfo!!.width
            height = cv.mmcvInfo!!.height
        } else {
            width = oriSize[0].toInt()
            height = oriSize[1].toInt()
        }

        var index = 0
        halfQueue.forEach { landmark ->
            vertexArray[index++] = (2 * (landmark.position[0].toDouble() / width) - 1).toFloat()
            vertexArray[index++] = (1 - 2 * (landmark.position[1].toDouble() / height)).toFloat()
        }

        // The indices are computed from the filled vertex array, so they refer to landmark order
        // within this half.
        return Delaunator.triangleIndicesShort(vertexArray)
    }

    private fun loadEyebrowClipLandmarks() {
        if (eyebrowLandmarks == null) {
            val inputStream = AppContext.sContext.assets.open("triangulation/eyebrow/eyebrow_landmarks.json")
            val reader = InputStreamReader(inputStream)
            val eyebrowTextureCoordinates = GsonUtils.fromJson(reader, EyebrowTextureCoordinates::class.java)
            eyebrowLandmarks = eyebrowTextureCoordinates.textureCoordinates
        }
    }

    private fun setEyebrowMode() {
        // The blend filter gets three inputs, which registerFilterLocation assigns to slots 0
        // (EyebrowFilter), 1 (right) and 2 (left).
        eyebrowFilter.addTarget(blendFilter)
        rightEyebrowFilter.addTarget(blendFilter)
        leftEyebrowFilter.addTarget(blendFilter)
        blendFilter.addTarget(this)
        blendFilter.registerFilterLocation(eyebrowFilter, 0)
        blendFilter.registerFilterLocation(rightEyebrowFilter, 1)
        blendFilter.registerFilterLocation(leftEyebrowFilter, 2)
        // All three are initial filters, so each receives the group's input; blendFilter alone is
        // terminal.
        this.registerInitialFilter(eyebrowFilter)
        registerInitialFilter(rightEyebrowFilter)
        registerInitialFilter(leftEyebrowFilter)
        registerTerminalFilter(blendFilter)
    }

    private fun setNormalMode() {
        normalFilter.addTarget(this)
        this.registerInitialFilter(normalFilter)
        registerTerminalFilter(normalFilter)
    }

    override fun setBeautyFace(faceIndex: Int) {
        eyebrowFilter.setBeautyFace(faceIndex)
    }

    /**
     * 设置眉线绘制，测试用
     * */
    fun setDrawEyebrowBorder(drawEyebrowBorder: Boolean) {
        eyebrowFilter.drawEyebrowBorder = drawEyebrowBorder
    }

    fun setEnable(enable: Boolean) {
        // Forwarded before the equality check, so EyebrowFilter gets the value even when the
        // wiring stays the same.
        eyebrowFilter.enable = enable
        if (this.enable == enable) return
        this.enable = enable
        if (this.enable) {
            // The old pipeline is unregistered before the new one is registered, so the group
            // never holds both sets.
            clearNormal()
            setEyebrowMode()
        } else {
            clearEyebrow()
            setNormalMode()
        }
    }

    /**
     * 设置眉毛轮廓关键点数控，用于辅助渲染
     * 设置眉毛纹理关键点数据用于裁剪纹理
     * */
    fun setLandmarks(sourceLandmarks: List<EyebrowLandmark>?, targetLandmarks: List<EyebrowLandmark>?) {

        // toMutableList stores copies, so later changes to the caller's lists do not reach
        // EyebrowFilter.
        eyebrowFilter.sourceLandmarks = sourceLandmarks?.toMutableList()
        eyebrowFilter.targetLandmarks = targetLandmarks?.toMutableList()

        if (eyebrowLandmarks == null) {
            loadEyebrowClipLandmarks()
        }

        // With null targets, the clip filters keep the arrays they were last given.
        if (targetLandmarks == null) return

        // 设置右眉
        val rightVertexArray = FloatArray(targetLandmarks.size)
        val rightIndices = getEyebrowTextureIndices(targetLandmarks, rightVertexArray, false)
        val rightTextureArray = FloatArray(eyebrowLandmarks!!.size / 2)
        // The right brow takes the first half of the texture coordinates; with 144 floats, that is
        // elements 0 to 71.
        System.arraycopy(eyebrowLandmarks!!, 0, rightTextureArray, 0, rightTextureArray.size)
        rightEyebrowFilter.setTargetLandmarks(rightVertexArray, rightTextureArray, rightIndices)

        // 设置左眉
        val leftVertexArray = FloatArray(targetLandmarks.size)
        val leftIndices = getEyebrowTextureIndices(targetLandmarks, leftVertexArray, true)
        val leftTextureArray = FloatArray(eyebrowLandmarks!!.size / 2)
        // The left brow reads from offset size/2; with 144 floats, that is elements 72 to 143.
        System.arraycopy(eyebrowLandmarks!!, leftTextureArray.size, leftTextureArray, 0, leftTextureArray.size)
        leftEyebrowFilter.setTargetLandmarks(leftVertexArray, leftTextureArray, leftIndices)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        eyebrowFilter.mmcvInfo = mmcvInfo
    }

    fun setOriSize(oriSize: FloatArray) {
        eyebrowFilter.oriSize = oriSize
    }
}

/*
 * Renders each frame in two passes with one program: a full-screen quad filled with a flat gray
 * derived from faceIllumination, then a quad spanning the selected face's landmarks that samples a
 * mask texture and blends it with that gray. setMMCVInfo must be called before drawing so the
 * landmark sizes and preview ratios are known. newTextureReady loads the mask file into a texture
 * once the file exists. drawSub sets the order: passShaderValues selects shader type 0 and sets
 * the gray color, then drawComposition switches to type 1 and rebinds the vertex,
 * texture-coordinate and sampler inputs to the mask. In type 0 the shader writes only the uniform
 * color.
 */
package com.talvetra.camerax.media.filter.faceillumination

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import app.util.CommonUtils

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.doki.FilterMethodHelper
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface

import java.nio.ByteBuffer
import java.nio.FloatBuffer

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class IlluminationCompositionFilter : BasicFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * Index into the detected face list; a value outside it makes drawComposition skip the mask
     * pass.
     */
    var faceIndex = 0
    /**
     * Drives both the gray level in passShaderValues and the mask opacity in passShaderValues1.
     */
    var faceIllumination = 0f
    private val KEY_COLOR = "color"
    private val KEY_TYPE = "type"
    private val KEY_AMOUNT = "amount"

    private var mMaskPath = ""
    private var mColorHandle = 0
    private var mTypeHandle = 0
    private var mAmountHandle = 0

    private var mVertexCoordinate = FloatArray(8)
    /**
     * Mask texture coordinates in triangle-strip order, matching the four corners built in
     * initCoordinate.
     */
    private var mMaskTextureCoordinate = floatArrayOf(0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f)

    private var mVertexFloatBuffer: FloatBuffer? = null
    private var mMaskTextureFloatBuffer: FloatBuffer? = null

    private var mMaskTexture = 0
    private var mPoint15 = PointF()
    private var mPoint7 = PointF()
    private var mPoint0 = PointF()
    private var mPoint11 = PointF()
    /**
     * Landmark image size, with width and height swapped when the frame is turned by an odd
     * multiple of 90 degrees.
     */
    private var realWidth = 0
    private var realHeight = 0
    private var previewWidth = 0
    private var previewHeight = 0

    /**
     * Preview size divided by the filter's output size, or 1 while that output size is still 0.
     */
    private var widthRatio = 0f
    private var heightRatio = 0f
    var mmcvInfo: MMCVInfo? = null
    private var isInit = false

    private fun drawComposition() {
        val info = mmcvInfo ?: return
        val audioFaceInfo = info.videoInfo.facesinfo_

        // Skips the mask pass when there is no face at faceIndex, for example when the list is
        // empty.
        if (faceIndex < 0 || faceIndex >= audioFaceInfo.size) {
            return
        }

        initCoordinate(audioFaceInfo[faceIndex].landmarks_137_)
        passShaderValues1(faceIllumination)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun getVertexX(x: Float): Float {
        // Normalizes x to 0..1, scales it about the center by widthRatio, then maps it to clip
        // space; with realWidth 720 and widthRatio 2, x 540 gives 0.75*2-0.5 = 1.0, then 1.0*2-1 =
        // 1.
        return ((x * 1f / realWidth) * widthRatio - (widthRatio - 1) / 2) * 2 - 1
    }

    private fun getVertexY(y: Float): Float {
        // Same mapping as getVertexX, except that y is inverted so that landmark y 0 lands at the
        // top (+1) when heightRatio is 1.
        return 1 - ((y * 1f / realHeight) * heightRatio - (heightRatio - 1) / 2) * 2
    }

    private fun initCoordinate(landMark137: FloatArray?) {
        landMark137 ?: return

        // The landmark array holds x for point i at index i and its y at index i+137.
        mPoint15.set(landMark137[15], landMark137[152])
        mPoint7.set(landMark137[7], landMark137[144])
        mPoint0.set(landMark137[0], landMark137[137])
        mPoint11.set(landMark137[11], landMark137[148])

        val pMirroredNose = FilterMethodHelper.mix(mPoint15, mPoint7, 0.5f)

        // Each corner works out to m + 4*((a-m)+(b-m)), where m is the midpoint and a, b a pair of
        // landmarks; with m (100,100), a (110,100) and b (100,110) the corner is (140,140).
        val side = 4f
        val center = 3f

        // 以 15、7 两点的中点为中心，向外扩展出四边形的四个顶点
        mVertexCoordinate[0] = getVertexX(side * (mPoint15.x + mPoint11.x - pMirroredNose.x) - center *
                pMirroredNose.x)
        mVertexCoordinate[1] = getVertexY(side * (mPoint15.y + mPoint11.y - pMirroredNose.y) - center *
                pMirroredNose.y)
        mVertexCoordinate[2] = getVertexX(side * (mPoint15.x + mPoint0.x - pMirroredNose.x) - center *
                pMirroredNose.x)
        mVertexCoordinate[3] = getVertexY(side * (mPoint15.y + mPoint0.y - pMirroredNose.y) - center *
                pMirroredNose.y)

        // The last two corners pair point 7 with 11 and with 0, giving the strip order 15/11,
        // 15/0, 11/7, 0/7.
        mVertexCoordinate[4] = getVertexX(side * (mPoint11.x + mPoint7.x - pMirroredNose.x) - center *
                pMirroredNose.x)
        mVertexCoordinate[5] = getVertexY(side * (mPoint11.y + mPoint7.y - pMirroredNose.y) - center *
                pMirroredNose.y)
        mVertexCoordinate[6] = getVertexX(side * (mPoint0.x + mPoint7.x - pMirroredNose.x) - center *
                pMirroredNose.x)
        mVertexCoordinate[7] = getVertexY(side * (mPoint0.y + mPoint7.y - pMirroredNose.y) - center *
                pMirroredNose.y)
    }

    private fun passShaderValues1(amount: Float) {
        // The buffer is allocated once, with 8 floats at 4 bytes each, 32 bytes.
        if (mVertexFloatBuffer == null) {
            mVertexFloatBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(
                    mVertexCoordinate.size * java.lang.Float.SIZE / 8))
        }
        // Clearing and resetting the position to 0 makes GL read the new corners from the start on
        // every frame.
        mVertexFloatBuffer!!.clear()
        mVertexFloatBuffer!!.put(mVertexCoordinate)
        mVertexFloatBuffer!!.position(0)

        if (mMaskTextureFloatBuffer == null) {
            mMaskTextureFloatBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(
                    mMaskTextureCoordinate.size * java.lang.Float.SIZE / 8))
        }
        mMaskTextureFloatBuffer!!.clear()
        mMaskTextureFloatBuffer!!.put(mMaskTextureCoordinate)
        mMaskTextureFloatBuffer!!.position(0)

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexFloatBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mMaskTextureFloatBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // The mask is bound to unit 0 and the sampler is pointed at it, so from here on
        // inputImageTexture0 reads the mask instead of the frame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(textureHandle, 0)

        // Type 1 selects the mask branch; the color uniform keeps the gray set in
        // passShaderValues, so the mask is blended over that gray.
        GLES20.glUniform1i(mTypeHandle, 1)
        // 遮罩透明度按 0.6 缩放
        GLES20.glUniform1f(mAmountHandle, amount * 0.6f)
    }

    override fun destroy() {
        super.destroy()
        // Resetting the handle to 0 lets newTextureReady decode the mask again if the filter is
        // reused.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }

    /**
     * In the mask branch the alpha is capped at 0.8 and then multiplied by amount; with
     * faceIllumination 1 the amount is 0.6, so the alpha is at most 0.48.
     */
    override fun getFragmentShader(): String {
        val fragmentShader = StringBuilder()

        fragmentShader.append(
                """precision highp float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate1;
uniform vec4 color;
uniform int type;
uniform float amount;

""").append(FilterMethodHelper.normalBlendGroup())

        fragmentShader.append("""
void main() {
    if (type == 0) {
        gl_FragColor = color;
    } else {
        vec4 maskColor = texture2D(inputImageTexture0, textureCoordinate);
        if (maskColor.a > 0.8) {
            maskColor.a = 0.8;
        }
        maskColor.a *= amount;
        gl_FragColor = normalBlend(color, maskColor);
    }
}
""")

        return fragmentShader.toString()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // If a name is not an active uniform this returns -1, and GL ignores uniform calls made
        // with that location.
        mColorHandle = GLES20.glGetUniformLocation(programHandle, KEY_COLOR)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
        mAmountHandle = GLES20.glGetUniformLocation(programHandle, KEY_AMOUNT)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // The resource path is looked up only while it is still empty.
        if (TextUtils.isEmpty(mMaskPath)) {
            mMaskPath = FilterResourceLoadHelper.loadFaceIlluminationResource()
        }

        // Decoding happens only while no texture exists; if the file is absent, the check runs
        // again on the next frame.
        if (FileUtil.exist(mMaskPath) && mMaskTexture == 0) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
            isInit = true
        }

        super.newTextureReady(texture, source, newData)
    }

    override fun drawSub() {
        GLES20.glViewport(0, 0, width, height)
        CommonUtils.clearGlScreen(this, backgroundRed, backgroundGreen, backgroundBlue,
                GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // The gray quad is drawn first, and the mask quad is drawn afterwards with the same
        // program.
        GLES20.glUseProgram(programHandle)
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        drawComposition()
        disableDrawArray()
    }

    override fun passShaderValues() {
        renderVertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureVertices[curRotation])
        GLES20.glEnableVertexAttribArray(texCoordHandle)


        // The gray value comes from faceIllumination through CommonUtils.mapRange and is sent as
        // an opaque color.
        val gray = CommonUtils.mapRange(1f, faceIllumination, 0.25f, 0.25f)
        GLES20.glUniform4f(mColorHandle, gray, gray, gray, 1f)
        GLES20.glUniform1i(mTypeHandle, 0)

    }

    override fun setBeautyFace(faceIndex: Int) {
        this.faceIndex = faceIndex
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // The !! makes a null argument throw here, before any state is changed.
        val degree = mmcvInfo!!.restoreDegree//图片方向
        // True for 90 and 270 (90 % 180 = 90) but false for 0 and 180, so width and height are
        // swapped only for sideways frames.
        if (degree % 90 == 0 && degree % 180 != 0) {
            realWidth = mmcvInfo.height
            realHeight = mmcvInfo.width
            previewWidth = realWidth
            previewHeight = realHeight
        } else {
            realWidth = mmcvInfo.width
            realHeight = mmcvInfo.height
            previewWidth = realWidth
            previewHeight = realHeight
        }
        // For example, a preview width of 720 with an output width of 360 gives a ratio of 2,
        // which getVertexX uses to scale coordinates about the center.
        widthRatio = if (width == 0) 1f else previewWidth * 1f / width
        heightRatio = if (height == 0) 1f else previewHeight * 1f / height
        this.mmcvInfo = mmcvInfo
    }
}

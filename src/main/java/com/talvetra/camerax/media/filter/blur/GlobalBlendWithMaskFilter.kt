/*
 * Blends two inputs through a segmentation mask. setMMCVInfo stores camera-frame info and raises a
 * flag. newTextureReady then turns that frame into a luminance mask with SegmentHelper.process
 * before passing the frame on. passShaderValues binds the mask to texture unit 2 for the shader's
 * mix.
 */
package com.talvetra.camerax.media.filter.blur

import android.graphics.ImageFormat
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.cv.MMParamsInfo
import com.core.glcore.util.SegmentHelper
import com.core.glcore.util.TextureHelper
import project.android.imageprocessing.filter.MultiInputFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GlobalBlendWithMaskFilter : MultiInputFilter(2), FaceDetectInterface {

    private var cvInfo: MMCVInfo? = null
    @Volatile
    private var cvInfoUpdate = false
    var mMmcvFrame = MMFrameInfo()
    var mParams = MMParamsInfo(4)

    private val KEY_MASK_COMPONENT = "maskComponent"
    private val KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue"

    /**
     * -1 marks no mask texture; loadTexture creates one while the id is not positive and updates
     * it in place otherwise.
     */
    private var mMaskTexture = -1
    private var mMaskTextureHandle = 0
    /**
     * The shader picks this channel of the mask colour; it stays 0, which is the red channel.
     */
    private var mMaskComponent = 0
    private var mMaskComponentHandle = 0
    private var mUsesOneMinusMaskValueHandle = 0

    private fun loadTexture(mmcvInfo: MMCVInfo) {
        val degree = mmcvInfo.restoreDegree
        val w: Int
        val h: Int

        // For a 640x480 frame, 0 or 180 degrees keep 640x480, while 90 or 270 give 480x640; a
        // quotient outside 0..3 leaves the mask unchanged.
        when (degree / 90) {
            0, 2 -> {
                w = mmcvInfo.width
                h = mmcvInfo.height
            }

            1, 3 -> {
                w = mmcvInfo.height
                h = mmcvInfo.width
            }

            else -> return
        }

        mMmcvFrame.setFormat(ImageFormat.NV21)
        // The frame keeps its unrotated size, with a row step equal to the width, which is the
        // length of an NV21 luma row.
        mMmcvFrame.dataPtr = mmcvInfo.frameData
        mMmcvFrame.setDataLen(mmcvInfo.frameData.size)
        mMmcvFrame.width = mmcvInfo.width
        mMmcvFrame.height = mmcvInfo.height
        mMmcvFrame.setStep_(mmcvInfo.width)

        // Mirroring and rotation come from SegmentHelper's shared state, not from mmcvInfo.
        mParams.setFlipedShow(SegmentHelper.is_front_camera)
        mParams.rotateDegree = SegmentHelper.rotate_degree
        mParams.restoreDegree = SegmentHelper.restore_degree

        val luminanceData = SegmentHelper.process(mMmcvFrame, mParams)
        // No mask texture yet (-1 marks a missing one): create it, else update it in place
        if (mMaskTexture <= 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(luminanceData, w, h)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, luminanceData, w, h)
        }
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            // Reset so that a later loadTexture creates a new texture instead of updating the
            // deleted id.
            mMaskTexture = -1
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT)
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // The mask is refreshed before super.newTextureReady hands the frame on; a null info only
        // marks the mask as missing.
        if (cvInfoUpdate) {
            if (cvInfo != null) loadTexture(cvInfo!!)
            else mMaskTexture = -1
        }

        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        // The 2 matches the texture unit activated above.
        GLES20.glUniform1i(mMaskTextureHandle, 2)
        GLES20.glUniform1i(mMaskComponentHandle, mMaskComponent)
        // Zero makes the shader use maskValue itself, not 1 - maskValue.
        GLES20.glUniform1i(mUsesOneMinusMaskValueHandle, 0)
    }

    override fun setMMCVInfo(s: MMCVInfo?) {
        cvInfo = s
        cvInfoUpdate = true
    }

    override fun getFragmentShader(): String {
        // Input 1 is the base and input 0 the overlay. The mask is read with y flipped, and a mask
        // value of 0.25 gives 75% base and 25% overlay.
        return "        precision highp float;\n" +
            "        uniform sampler2D inputImageTexture0;\n" +
          "        uniform sampler2D inputImageTexture1;\n" +
          "        uniform sampler2D inputImageTexture2;\n" +
            "        varying vec2 textureCoordinate;\n" +
            "        uniform int maskComponent;\n" +
          "        uniform int usesOneMinusMaskValue;\n" +
            "        void main() {\n" +
            "            vec4 overlayColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "            vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
            "            float maskValue = maskColor[maskComponent];\n" +
            "            vec4 baseColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
            "            gl_FragColor = mix(baseColor, overlayColor, bool(usesOneMinusMaskValue) ? (1.0 - maskValue) : maskValue);\n" +
            "//            gl_FragColor = vec4(1.0, maskValue, 1.0, 1.0);\n" +
            "        }        "
    }
}

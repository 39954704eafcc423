/*
 * Renders a ghosting effect: the fragment shader blends three colour-split copies of the input
 * frame, each sampled at a different displacement around a centre point, into the original colour
 * wherever a grayscale mask allows. initSource only records the mask PNG path; the first
 * newTextureReady after that file exists decodes it into a texture and sets
 * initMaskTextureComplete. passShaderValues binds the mask and sets the centre and ratio uniforms
 * only once that flag is set. destroy deletes the mask texture and clears the flag, so a later
 * frame uploads the mask again.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GhostingVerticalFilter : BasicFilter() {
    private var mRatioHandle = 0
    private var mCenterHandle = 0
    private var mMaskTexture = 0
    private var mMaskTextureHandle = 0
    private var initMaskTextureComplete = false
    private val KEY_CENTER = "center"
    private val KEY_RATIO = "ratio"

    private var mMaskPath: String = ""

    override fun destroy() {
        super.destroy()
        // Zero means no mask texture was created, so nothing is deleted; resetting it to 0 lets
        // newTextureReady decode the mask again.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
        initMaskTextureComplete = false
    }

    override fun getFragmentShader(): String {
        // The mask's red channel is inverted, so black mask pixels get the full effect and white
        // ones none. The three passes chain through color, each with its own displacement from the
        // centre and split strength (0.02, 0.005, 0.01), so each pass blends over the result of
        // the one before it.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform float ratio;\n" +
                "\n" + mappingWithRGBShifting() +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float maskColor = 1.0 - texture2D(inputImageTexture1, textureCoordinate).r;\n" +
                "    vec2 newPoint = center + vec2(-0.07, -0.1);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.02, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    newPoint = center + vec2(0.05, -0.04);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.005, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    newPoint = center + vec2(-0.03, 0.08);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.01, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, KEY_RATIO)
    }

    fun initSource(path: String) {
        // The file is not read here; newTextureReady reads it on a later frame.
        mMaskPath = path + File.separator + "mask2.png"
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // The decode runs only while no texture exists. If the file is missing, every frame checks
        // for it again until it appears.
        if (mMaskTexture == 0 && FileUtil.exist(mMaskPath)) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(info)
            initMaskTextureComplete = true
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Until the mask is uploaded, none of the mask, centre or ratio uniforms is set by this
        // filter.
        if (!initMaskTextureComplete) {
            return
        }
        // The mask goes on unit 1 and inputImageTexture1 points at that unit, keeping it apart
        // from inputImageTexture0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        // The centre is fixed at mid-image and ratio is 0, so the shader's Pos -= dir * ra step
        // adds nothing. In the first pass the point is (0.43, 0.4), so a pixel at (0.5, 0.5) has
        // dir (-0.07, -0.1) and samples Pos (0.57, 0.6).
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform1f(mRatioHandle, 0.0f)
    }

    /**
     * The GLSL helper takes red, green/alpha and blue from three samples spread along a -45 degree
     * line by intensity. It then mixes them in by mask times d, capped at fAplha, where d is 1 at
     * the image centre and 0 at distance 0.5. For example, Pos (0.75, 0.5) gives d = 0.5.
     */
    private fun mappingWithRGBShifting(): String {
        return "vec4 mappingWithRGBShifting(sampler2D inputTexture, float intensity, float backgroundMask, vec2 textureCoordinate," +
                "                vec4 strColor, vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   const float angle = -.785398163397448309615660845819875721;\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec2 offset = intensity * vec2(cos(angle), sin(angle));\n" +
                "   vec4 cr = texture2D(inputTexture, Pos + offset);\n" +
                "   vec4 cga = texture2D(inputTexture, Pos);\n" +
                "   vec4 cb = texture2D(inputTexture, Pos - offset);\n" +
                "   vec4 endColor = vec4(cr.r, cga.g, cb.b, cga.a);\n" +
                "   float d = (1.0 - (distance(Pos, vec2(0.5, 0.5)) * 2.0));\n" +
                "   strColor = mix(strColor, endColor, min(backgroundMask * d, fAplha));\n" +
                "   return strColor;\n" +
                "}\n"
    }
}

/*
 * Draws an animated underwater look in one GLES fragment shader. In the band where 1 -
 * textureCoordinate.y is below about 0.25, with a wavy edge, the image is mirrored with a
 * time-driven ripple; elsewhere a procedural light colour is overlay-blended. The red channel is
 * always sampled at a small offset, and the result is multiplied by a mask texture.
 * getFragmentShader joins the string constants below into the shader source. initShaderHandles
 * looks up the uniforms, newTextureReady loads the mask once, passShaderValues sets the uniforms
 * for each frame, and destroy frees the mask.
 */
package com.talvetra.doki.filter.underwater

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class UnderWaterFilter : BasicFilter() {

    /**
     * These names must match the uniform declarations in SHADER_COMMON_VALUE, or the lookups in
     * initShaderHandles find nothing.
     */
    val KEY_ITIME = "iTime"
    val KEY_SCALE = "scale"
    val KEY_SPEED = "speed"
    val KEY_FREQUENCY = "frequency"
    val KEY_WIDTH = "width"
    val KEY_HEIGHT = "height"

    private var mITimeHandle = 0
    private var mScaleHandle = 0
    private var mSpeedHandle = 0
    private var mFrequencyHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0

    private var mMaskTextureHandle = 0
    /**
     * 0 means the mask is not loaded yet; newTextureReady, passShaderValues and destroy all test
     * for it.
     */
    private var mMaskTexture = 0
    var mMaskPath = ""

    /**
     * 0 means the shader follows the live clock; any other value fixes iTime at that moment, which
     * freezes the animation.
     */
    var mCaptureTime: Long = 0L

    /**
     * iTime counts seconds from this construction time.
     */
    private val start = System.currentTimeMillis()

    override fun getFragmentShader(): String {
        // The order matters: uniform declarations and the blend helpers must come before main,
        // because GLSL needs a function declared before it is used.
        val stringBuilder = newBuilderString(SHADER_COMMON_VALUE)
        stringBuilder.append(FilterMethodHelper.overlayBlendGroup())
        stringBuilder.append("\n")
        stringBuilder.append(FilterMethodHelper.multiplyBlend())
        stringBuilder.append("\n")
        stringBuilder.append(SHADER_MAIN_START)
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_2,
            SHADER_COMMOM_3,
            SHADER_COMMOM_4,
            SHADER_COMMOM_5
        )
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_6,
            SHADER_COMMOM_7,
            SHADER_COMMOM_8,
            SHADER_COMMOM_9
        )
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_10,
            SHADER_COMMOM_11,
            SHADER_COMMOM_12,
            SHADER_COMMOM_13
        )
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_14,
            SHADER_COMMOM_15,
            SHADER_COMMOM_16,
            SHADER_COMMOM_17
        )
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_18,
            SHADER_COMMOM_19,
            SHADER_COMMOM_20,
            SHADER_COMMOM_21
        )
        appendFourStrings(
            stringBuilder,
            SHADER_COMMOM_22,
            SHADER_COMMOM_23,
            SHADER_COMMOM_24,
            SHADER_COMMOM_25
        )
        return appendThreeStrings(stringBuilder, SHADER_MAIN_END_1, SHADER_MAIN_END_2, SHADER_MAIN_END_3)

    }

    override fun destroy() {
        super.destroy()
        // The guard avoids deleting texture 0. Resetting to 0 lets newTextureReady load the mask
        // again later.
        if(mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // glGetUniformLocation returns -1 for a name that is not active, and glUniform calls on -1
        // are ignored.
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mITimeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ITIME)
        mScaleHandle = GLES20.glGetUniformLocation(programHandle, KEY_SCALE)
        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SPEED)
        mFrequencyHandle = GLES20.glGetUniformLocation(programHandle, KEY_FREQUENCY)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Runs on the render thread, where the GL context is current. If the file is missing, the
        // load is retried on every frame until it exists.
        if (mMaskTexture == 0 && FileUtil.exist(mMaskPath)) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(frameInfo)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // Without a mask, texture unit 1 is not bound for inputImageTexture1.
        if (mMaskTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
            GLES20.glUniform1i(mMaskTextureHandle, 1)
        }

        // Example: 2500 ms after construction, iTime is 2.5.
        if(0L == mCaptureTime) {
            val time = System.currentTimeMillis()
            GLES20.glUniform1f(mITimeHandle, ((time - start) / 1000f).toFloat())
        } else {
            GLES20.glUniform1f(mITimeHandle, ((mCaptureTime - start) / 1000f).toFloat())
        }

        // With scale 20, one unit of p is height/20 pixels, so the mirrored band ends near
        // U.y/height = 0.25.
        GLES20.glUniform1f(mScaleHandle, 20f)
        GLES20.glUniform1f(mSpeedHandle, 4f)
        GLES20.glUniform1f(mFrequencyHandle, 0.05f)

        // width and height give the shader the pixel size of the frame, as R.
        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }
}

/**
 * Starts the shader source with the shared declarations.
 */
private fun newBuilderString(first: String): StringBuilder {
    val builder = StringBuilder()
    builder.append(first)
    return builder
}

/**
 * Adds four shader lines in order.
 */
private fun appendFourStrings(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String,
    fourth: String
) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * Adds the last three lines and returns the finished source.
 */
private fun appendThreeStrings(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String
): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

/**
 * Declares the two samplers and the six float uniforms read by initShaderHandles.
 */
private const val SHADER_COMMON_VALUE =
    "#define F length(0.5 - fract(lightColor.xyw = lightColor.xyw * mat3(vec3(-2.0, -1.0, 2.0), vec3(3.0, -2.0, 1.0), vec3(1.0, 2.0, 2.0)) *\n" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float iTime;\n" +
            "uniform float scale;\n" +
            "uniform float speed;\n" +
            "uniform float frequency;\n" +
            "uniform float width;\n" +
            "uniform float height;\n" +
            "const float angle = -0.785398163397448309615660845819875721;\n\n"
private const val SHADER_MAIN_START =
    "void main() {\n"
private const val SHADER_COMMOM_2 =
    "    vec2 R = vec2(width, height);\n"
/**
 * Flips y and converts to pixels, so U.y grows as textureCoordinate.y falls.
 */
private const val SHADER_COMMOM_3 =
    "    vec2 U = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * R;\n"
private const val SHADER_COMMOM_4 =
    "    vec2 p = scale * (U + U / R) / R.y;\n"
/**
 * Wave amplitude: 0.5*exp(0.4) is about 0.75 at U.y/R.y = 0.1, and it shrinks as U.y grows.
 */
private const val SHADER_COMMOM_5 =
    "    float r = 0.5 * exp(1.0 * (0.5 - U.y / R.y));\n"
/**
 * ceil gives a column index, so each strip of height/scale pixels shares one wave phase.
 */
private const val SHADER_COMMOM_6 =
    "    vec2 i = ceil(p);\n"
/**
 * R is reused as the wave offset: the phase moves with time*speed and shifts by frequency per
 * column.
 */
private const val SHADER_COMMOM_7 =
    "    R = r * sin(iTime * speed + i.x * frequency + vec2(1.6, 0.0));\n"
private const val SHADER_COMMOM_8 =
    "    float reflactionY = 0.25;\n"
private const val SHADER_COMMOM_9 =
    "    float intensity;\n"
private const val SHADER_COMMOM_10 =
    "    vec2 uv = textureCoordinate;\n"
private const val SHADER_COMMOM_11 =
    "    vec4 waterColor = vec4(1.0);\n"
private const val SHADER_COMMOM_12 =
    "    vec4 lightColor = vec4(0.0);\n"
/**
 * Example with height 1000 and U.y = 100: p.y is about 2.0 and |R.y| is at most 0.75, so this is
 * the reflection branch. At U.y = 300, p.y is about 6.0 minus at most 0.61, so the else branch
 * runs.
 */
private const val SHADER_COMMOM_13 =
    "    if ((p - R).y < 5.0) {\n"
private const val SHADER_COMMOM_14 =
    "        float oy = 1.0 - uv.y;\n"
/**
 * Mirrors about 0.25 in flipped coordinates. Example: oy 0.1 samples flipped y 0.4, which is uv.y
 * 0.6 after the flip back.
 */
private const val SHADER_COMMOM_15 =
    "        uv.y = 2.0 * reflactionY - (1.0 - uv.y);\n"
/**
 * The term 1/(oy - 0.25) grows near the mirror line, so the ripple gets denser there, with an
 * amplitude of 0.03.
 */
private const val SHADER_COMMOM_16 =
    "        uv.y = uv.y + sin(1.0 / (oy - reflactionY) + iTime * 10.0) * 0.03;\n"
private const val SHADER_COMMOM_17 =
    "        uv.y = 1.0 - uv.y;\n"
/**
 * The reflection gets twice the red shift of the else branch, and lightColor stays zero here.
 */
private const val SHADER_COMMOM_18 =
    "        intensity = 0.01;\n"
private const val SHADER_COMMOM_19 =
    "    } else {\n"
/**
 * Outside the reflection, lightColor is computed from pixel position and iTime; its alpha is then
 * set to 0.5.
 */
private const val SHADER_COMMOM_20 =
    "        vec2 p = U;\n"
private const val SHADER_COMMOM_21 =
    "        lightColor.xy = p * (sin(lightColor = vec4(iTime * 0.5)).w * 0.0 + 0.5) / 2e2;\n"
private const val SHADER_COMMOM_22 =
    "        lightColor = pow(min(min(F.5)), F.4))), F.3))), 7.0) * 25.0 + vec4(0.0, 0.35, 0.5, 1.0);\n"
private const val SHADER_COMMOM_23 =
    "        lightColor.a = 0.5;\n"
private const val SHADER_COMMOM_24 =
    "        intensity = 0.005;\n"
private const val SHADER_COMMOM_25 =
    "    };\n"
/**
 * The red channel is shifted along a fixed angle by intensity in texture units; 0.01 is 1% of the
 * texture size.
 */
private const val SHADER_MAIN_END_1 =
    "    vec2 offset = intensity * vec2(cos(angle), sin(angle));\n"
private const val SHADER_MAIN_END_2 =
    "    vec4 cr = texture2D(inputImageTexture0, uv + offset);\n"
/**
 * Green and blue come from the unshifted uv. The colour is overlay-blended with lightColor, then
 * multiplied by the unpremultiplied mask, which is sampled at the original coordinate.
 */
private const val SHADER_MAIN_END_3 =
    "    vec4 cga = texture2D(inputImageTexture0, uv);\n" +
    "    vec4 color = vec4(cr.r, cga.g, cga.b, 1.0) * waterColor;\n" +
    "    color = overlayBlend(color, lightColor);\n" +
    "    vec4 dst = unpremultiply(texture2D(inputImageTexture1, textureCoordinate));\n" +
    "    gl_FragColor = multiplyBlend(color, dst);\n"+
            "}\n"

/*
 * Applies a film-grain look to each input frame on the GPU and blends it into the source by an
 * adjustable amount. A grain bitmap comes from FilterResourceLoadHelper and is uploaded once, on
 * the first frame, as a second texture, which passShaderValues binds to unit 1 with the other
 * uniforms. The fragment shader blurs a 3x3 neighbourhood, reads the grain texture at a
 * pseudo-random column and each neighbour's luminance row, and recolours the blurred pixel to that
 * grain level. initShaderHandles must run before passShaderValues so the uniform locations are
 * valid, and destroy frees the texture and bitmap, which newTextureReady reloads if another frame
 * arrives.
 */
package com.talvetra.camerax.media.filter.filmgrain

import android.graphics.Bitmap
import android.opengl.GLES20
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.helper.ImageHelper
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * 胶片噪点滤镜
 */
class CXFilmGrainFilter : BasicFilter() {

    /**
     * These names must match the uniform declarations in getFragmentShader. A mismatch makes
     * glGetUniformLocation return -1, and GL silently ignores uniform uploads to -1.
     */
    private val KEY_GRAIN_STRENGTH = "grainStrength"
    private val KEY_SEED = "seed"
    private val KEY_WIDTH = "width"
    private val KEY_HEIGHT = "height"

    /**
     * Source pixels for the grain texture, reloaded whenever it is null or recycled.
     */
    private var mFilmGrainBitmap: Bitmap? = null
    private var mFilmGrainTextureHandle: Int = 0
    private var mGrainStrengthHandle: Int = 0
    private var mSeedHandle: Int = 0
    private var mWidthHandle: Int = 0
    private var mHeightHandle: Int = 0
    /**
     * Value sent as grainStrength. At 0 the shader returns the source pixel untouched, and at 1 it
     * fully replaces mid-tones with the grained colour.
     */
    private var mAmount: Float = 0f

    /**
     * GL texture name of the uploaded grain bitmap. 0 means not yet created, which newTextureReady
     * checks before uploading and destroy restores.
     */
    private var mFilmGrainTexture: Int = 0
    var isChangedByUser: Boolean = false

    fun getAmount(): Float {
        return mAmount
    }

    /**
     * Only stores the value, so the change shows on the next draw when passShaderValues uploads
     * it.
     */
    fun changeAmount(amount: Float) {
        this.mAmount = amount
    }


    /**
     * Hash of a pixel coordinate and seed built from two dot products and trig. fract keeps the
     * result in [0,1), so it can serve directly as a texture x coordinate.
     */
    private fun grain_random_pattern(): String {
        return "float grain_random_pattern(vec2 uv, float seed) {\n" +
                "   vec2 a = vec2(0.0389673, 0.234699) + vec2(seed);\n" +
                "   vec2 b = vec2(0.1090368, 0.006711) + vec2(seed);\n" +
                "   return fract(sin(dot(uv, a)) + cos(dot(uv, b)) * 2.768);\n" +
                "}\n"
    }

    /**
     * Two half-parabolas joined at t = 0.5, where both reach fmax 0.275. At t = 0 the left one
     * gives 0.025, and at t = 1 the right one gives 0.125, since (0.125 - 0.275) / 0.25 * 0.25 +
     * 0.275 = 0.125. step(d, t) selects the right branch for t >= 0.5.
     */
    private fun FreedomOfSaturationParabola(): String {
        return "float FreedomOfSaturationParabola(float t) {\n" +
                "   float d = 0.5;\n" +
                "   float fmax = 0.275;\n" +
                "   float offset0 = 0.025;\n" +
                "   float offset1 = 0.125;\n" +
                "   float td = t - d;\n" +
                "   vec2 results = vec2(((offset0 - fmax) / (d * d)) * (td * td) + fmax, ((offset1 - fmax) / ((1.0 - d) * (1.0 - d))) * (td * td) + fmax);\n" +
                "   return mix(results.x, results.y, step(d, t));\n" +
                "}\n"
    }

    /**
     * Moves the colour's gray to dst_gray and scales its chroma by the ratio of the parabola at
     * the two grays. For example, src_gray 0.5 and dst_gray 0 give 0.025 / 0.275, about 0.09 of
     * the chroma. The reverse, 0.275 / 0.025 = 11, is clamped to 5.
     */
    private fun ColorizeComponent(): String {
        return "vec3 ColorizeComponent(float dst_gray, vec3 src_rgb) {\n" +
                "   float src_gray = dot(vec3(0.299, 0.587, 0.114), src_rgb);\n" +
                "   float freedom_of_saturation = FreedomOfSaturationParabola(dst_gray) / FreedomOfSaturationParabola(src_gray);\n" +
                "   freedom_of_saturation = min(freedom_of_saturation, 5.0);\n" +
                "   return (src_rgb - src_gray) * freedom_of_saturation + dst_gray;\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        // The 3x3 blur samples texel centres and weights the corners 1 and the other five taps 2,
        // so dividing by 14 normalises it. Grain alpha from each neighbour uses the same weights.
        // The final weight damps grain at the tonal extremes: at luminance 1 or 0 one factor is 1
        // - 0.75 = 0.25, while at 0.5 both factors are about 1.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float grainStrength;\n" +
                "uniform float seed;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "\n" +
                grain_random_pattern() +
                FreedomOfSaturationParabola() +
                ColorizeComponent() +
                "\n" +
                "void main() {\n" +
                "    if (grainStrength == 0.0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 sourceSize = vec2(width, height);\n" +
                "    vec2 pixelSize = vec2(1.0 / width, 1.0 / height);\n" +
                "    vec2 textureCoord = textureCoordinate;\n" +
                "    vec2 imageCoord = textureCoord;\n" +
                "    vec2 pos0 = vec2(-pixelSize.x, -pixelSize.y);\n" +
                "    vec2 pos1 = vec2(         0.0, -pixelSize.y);\n" +
                "    vec2 pos2 = vec2( pixelSize.x, -pixelSize.y);\n" +
                "    vec2 pos3 = vec2(-pixelSize.x,          0.0);\n" +
                "    vec2 pos5 = vec2( pixelSize.x,          0.0);\n" +
                "    vec2 pos6 = vec2(-pixelSize.x,  pixelSize.y);\n" +
                "    vec2 pos7 = vec2(         0.0,  pixelSize.y);\n" +
                "    vec2 pos8 = vec2( pixelSize.x,  pixelSize.y);\n" +
                "    vec2 roundedTextureCoord = floor(textureCoord / pixelSize) * pixelSize + 0.5 * pixelSize;\n" +
                "    vec3 pos0Color = texture2D(inputImageTexture0, roundedTextureCoord + pos0).rgb;\n" +
                "    vec3 pos1Color = texture2D(inputImageTexture0, roundedTextureCoord + pos1).rgb;\n" +
                "    vec3 pos2Color = texture2D(inputImageTexture0, roundedTextureCoord + pos2).rgb;\n" +
                "    vec3 pos3Color = texture2D(inputImageTexture0, roundedTextureCoord + pos3).rgb;\n" +
                "    vec3 pos4Color = texture2D(inputImageTexture0, roundedTextureCoord).rgb;\n" +
                "    vec3 pos5Color = texture2D(inputImageTexture0, roundedTextureCoord + pos5).rgb;\n" +
                "    vec3 pos6Color = texture2D(inputImageTexture0, roundedTextureCoord + pos6).rgb;\n" +
                "    vec3 pos7Color = texture2D(inputImageTexture0, roundedTextureCoord + pos7).rgb;\n" +
                "    vec3 pos8Color = texture2D(inputImageTexture0, roundedTextureCoord + pos8).rgb;\n" +
                "    vec3 color = (pos0Color + 2.0 * pos1Color + pos2Color + 2.0 * pos3Color +\n" +
                "                      2.0 * pos4Color + 2.0 * pos5Color + pos6Color + 2.0 * pos7Color +\n" +
                "                      pos8Color) / 14.0;\n" +
                "    pos0 = vec2(-1.0, -1.0);\n" +
                "    pos1 = vec2( 0.0, -1.0);\n" +
                "    pos2 = vec2( 1.0, -1.0);\n" +
                "    pos3 = vec2(-1.0,  0.0);\n" +
                "    pos5 = vec2( 1.0,  0.0);\n" +
                "    pos6 = vec2(-1.0,  1.0);\n" +
                "    pos7 = vec2( 0.0,  1.0);\n" +
                "    pos8 = vec2( 1.0,  1.0);\n" +
                "    vec2 roundedImageCoord = floor(imageCoord * sourceSize);\n" +
                "    float grain = 0.0;\n" +
                "    float r = grain_random_pattern(roundedImageCoord + pos0, seed);\n" +
                "    float lum = dot(vec3(0.299, 0.587, 0.114), pos0Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos1, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos1Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos2, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos2Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos3, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos3Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord, seed);\n" +
                "    float luminanceCenter = dot(vec3(0.299, 0.587, 0.114), pos4Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, luminanceCenter)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos5, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos5Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos6, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos6Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos7, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos7Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a * 2.0;\n" +
                "    r = grain_random_pattern(roundedImageCoord + pos8, seed);\n" +
                "    lum = dot(vec3(0.299, 0.587, 0.114), pos8Color);\n" +
                "    grain += texture2D(inputImageTexture1, vec2(r, lum)).a;\n" +
                "    grain /= 14.0;\n" +
                "    vec3 newColor = ColorizeComponent(grain, color);\n" +
                "    float w0 = (1.0 - luminanceCenter) * (1.0 - luminanceCenter);\n" +
                "    float w1 = luminanceCenter * luminanceCenter;\n" +
                "    w0 = 1.0 - 0.75 * exp(w0 * -138.89);\n" +
                "    w1 = 1.0 - 0.75 * exp(w1 * -138.89);\n" +
                "    float weight = w0 * w1;\n" +
                "    float strength = grainStrength * weight;\n" +
                "    vec4 sourceColor = texture2D(inputImageTexture0, textureCoord);\n" +
                "    newColor = mix(sourceColor.rgb, newColor, strength);" +
                "    gl_FragColor = vec4(newColor, sourceColor.a);\n" +
                "}\n"
    }

    /**
     * Runs after the base class has linked programHandle and stores the locations of the extra
     * uniforms that passShaderValues writes.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mFilmGrainTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mGrainStrengthHandle = GLES20.glGetUniformLocation(programHandle, KEY_GRAIN_STRENGTH)
        mSeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SEED)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    /**
     * The grain texture has to exist before the frame reaches the base class, which leads to
     * passShaderValues binding mFilmGrainTexture. If the loader returns null, the texture stays 0
     * and the load is retried on the next frame.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        if (mFilmGrainBitmap == null) {
            mFilmGrainBitmap = FilterResourceLoadHelper.loadFilmGrainBitmap()
        } else if (mFilmGrainBitmap!!.isRecycled) {
            mFilmGrainBitmap = FilterResourceLoadHelper.loadFilmGrainBitmap()
        }

        // Uploads once. Later frames reuse the same texture until destroy resets it to 0.
        if (mFilmGrainTexture == 0) {
            if (mFilmGrainBitmap != null && !mFilmGrainBitmap!!.isRecycled) {
                mFilmGrainTexture = ImageHelper.bitmapToTexture(mFilmGrainBitmap!!)
            }
        }

        super.newTextureReady(texture, source, newData)
    }

    /**
     * Runs after the base class has set its own uniforms, and adds the grain sampler and
     * parameters for this draw.
     */
    override fun passShaderValues() {
        super.passShaderValues()

        // The grain texture is bound to unit 1, and the sampler is pointed at unit 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilmGrainTexture)
        GLES20.glUniform1i(mFilmGrainTextureHandle, 1)
        GLES20.glUniform1f(mGrainStrengthHandle, mAmount)
        // The seed is fixed at 1, so the grain pattern is identical on every frame rather than
        // animated.
        GLES20.glUniform1f(mSeedHandle, 1f)
        // The shader derives texel size as 1 / width and 1 / height, so it needs the real output
        // dimensions. A zero value would divide by zero there.
        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }

    /**
     * Deletes the GL texture and recycles the bitmap after the base teardown. Both fields are
     * reset so that a later newTextureReady loads and uploads them again instead of using freed
     * resources.
     */
    override fun destroy() {
        super.destroy()
        if (mFilmGrainTexture != 0) {
            val textures = intArrayOf(mFilmGrainTexture)
            GLES20.glDeleteTextures(1, textures, 0)
            mFilmGrainTexture = 0
        }
        mFilmGrainBitmap?.recycle()
        mFilmGrainBitmap = null
    }

}

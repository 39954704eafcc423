/*
 * Draws a mask image over the face mesh by blending it onto the input texture in a GLSL fragment
 * shader chosen by blend mode name. Four shader sources (normal, multiply, overlay, soft light)
 * are built from shared GLSL helper functions and stored in a map keyed by mode name, and
 * getSubFrameShader returns one of them, falling back to normal. On each draw,
 * passShaderDrawParams loads or refreshes the mask texture from maskPath, registers three landmark
 * arrays for the 104- or 137-point layout, and then registers the input and mask textures.
 * passShaderValues sends the intensity scaled by 0.8. Drawing is skipped until both a face
 * parameter and a mask path are set.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MetaDataConstants

// Blends a mask texture onto the face mesh with a selectable blend mode
open class FaceBlendProgram(elementsArray: ShortArray, type: Int) : BasicElementsProgram(elementsArray, 2, 2) , SingleFaceParameterInterface , IntensityInterface{

  /**
   * Set by setMaskUrl and cleared only after a successful decode and upload, so a failed decode is
   * tried again on the next draw.
   */
  private var bitmapChange = false

  /**
   * GL texture name for the mask, where 0 means none yet; later uploads reuse it, and destroy
   * deletes it.
   */
  var maskTexture = 0
  public var maskPath : String ?= null
    private set

  /**
   * Must be non-null before passShaderDrawParams runs, because the landmark reads there use !! and
   * would throw; isDrawable checks this.
   */
  var mFaceParameter : FaceParameter ?= null

  companion object {
    /**
     * Selects which landmark set passShaderDrawParams registers; any other mType value registers
     * no triangle data.
     */
    val TYPE_104 = 0
    var TYPE_137 = 1

    private const val BLEND_KEY_MASK : String = "Mask"
    private var BLEND_KEY_OVERLAY = "Overlay"
    private var BLEND_KEY_MULTIPLY = "Multiply"
    private var BLEND_KEY_NORMAL = "Normal"

    /**
     * Only Multiply, Normal, Overlay and SoftLight get a shader in the map; any other key ends up
     * as Normal in getSubFrameShader.
     */
    private const val BLEND_KEY_ADD = "Add"
    private const val BLEND_KEY_SUBTRACT = "Subtract"
    private const val BLEND_KEY_EXCLUSION = "Exclusion"
    private const val BLEND_KEY_LIGHTEN = "Lighten"
    private const val BLEND_KEY_DARKEN = "Darken"
    private const val BLEND_KEY_SOURCE_OVER = "SourceOver"
    private var BLEND_KEY_SOFT_LIGHT ="SoftLight"
    private const val BLEND_KEY_LINEARBURN = "LinearBurn"
    private const val BLEND_KEY_SATURATION = "Saturation"
    private const val BLEND_KEY_COLOR_DODGE = "ColorDodge"
    private const val BLEND_KEY_COLOR = "Color"
    private const val BLEND_KEY_DIFFERENCE = "Difference"
    private const val BLEND_KEY_COLOR_BURN = "ColorBurn"
    private const val BLEND_KEY_DIVIDE = "Divide"
    private const val BLEND_KEY_HUE = "Hue"
    private const val BLEND_KEY_HARDLIGHT = "HardLight"
    private const val BLEND_KEY_LUMINOSITY = "Luminosity"
    private const val BLEND_KEY_SCREEN_BLEND = "Screen"

    /**
     * Uniform name looked up in initShaderHandles, so every shader in the map declares a float
     * uniform with exactly this name.
     */
    var INTENSITY= "intensity"
  }

  private val blendFragmentShaderMap = HashMap<String, String>()

  /**
   * Helper functions are appended in dependency order because GLSL needs a function declared
   * before it is called: the soft light helpers build on blendBaseAlpha, which uses normalBlend,
   * which uses premultiply and unpremultiply. The final mix gives the plain base at intensity 0
   * and the full blend at 1.
   */
  private val softLightFragmentShader: String by lazy {
    // main refers to inputImageTexture0/1 and textureCoordinate0/1 literally, so the varyings
    // declared through BasicProgram.VARYING_TEXCOORD must produce those same names.
    StringBuilder("precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
      .append("varying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
      .append("uniform float intensity;\n")
      .append("\n")
      .append(premultiply())
      .append("\n")
      .append(unpremultiply())
      .append("\n")
      .append(normalBlend())
      .append("\n")
      .append(blendBaseAlpha())
      .append("\n")
      .append(softLightBlendSingleChannelD())
      .append("\n")
      .append(softLightBlendSingleChannel())
      .append("\n")
      .append(softLightBlend())
      .append("\n")
      .append("void main(){\n")
      .append("  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate").append(0).append(");\n")
      .append("  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate").append(1).append(");\n")
      .append("  vec4 blendedColor = softLightBlend(uCb, uCf);\n")
      .append("  gl_FragColor = mix(uCb,blendedColor,intensity);\n")
      .append("}")
      .toString()
  }

  /**
   * Plain source-over compositing of the mask onto the base, with no per-channel blend and no
   * blendBaseAlpha step.
   */
  private val normalFragmentShader: String by lazy {
    StringBuilder("precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
      .append("varying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
      .append("uniform float intensity;\n")
      .append("\n")
      .append(premultiply())
      .append(unpremultiply())
      .append(normalBlend())
      .append("void main(){\n")
      .append("  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate").append(0).append(");\n")
      .append("  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate").append(1).append(");\n")
      .append("  vec4 blendedColor = normalBlend(uCb, uCf);\n")
      .append("  gl_FragColor = mix(uCb,blendedColor,intensity);\n")
      .append("}")
      .toString()
  }

  // 乘法
  private val multiplyFragmentShader by lazy {
    // Multiply needs blendBaseAlpha before multiplyBlend, because multiplyBlend calls it.
    StringBuilder("precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
      .append("varying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
      .append("uniform float intensity;\n")
      .append("\n")
      .append(premultiply())
      .append(unpremultiply())
      .append(normalBlend())
      .append(blendBaseAlpha())
      .append(multiplayBlend())
      .append("void main(){\n")
      .append("  vec4 uCb = texture2D(inputImageTexture0, ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
      .append("  vec4 uCf = texture2D(inputImageTexture1, ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n")
      .append("  vec4 blendedColor = multiplyBlend(uCb, uCf);\n")
      .append("  gl_FragColor = mix(uCb,blendedColor,intensity);\n")
      .append("}")
      .toString()
  }

  // 叠加
  private val overlayFragmentShader by lazy {
    // overlayBlendSingleChannel is appended before overlayBlend, which calls it once per RGB
    // channel.
    StringBuilder("precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
      .append("varying vec2 ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
      .append("uniform float intensity;\n")
      .append("\n")
      .append(premultiply())
      .append(unpremultiply())
      .append(normalBlend())
      .append(blendBaseAlpha())
      .append(overlayBlendSingleChannel())
      .append(overlayBlend())
      .append("void main(){\n")
      .append("  vec4 uCb = texture2D(inputImageTexture0, ")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
      .append("  vec4 uCf = texture2D(inputImageTexture1, ")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n")
      .append("  vec4 blendedColor = overlayBlend(uCb, uCf);\n")
      .append("  gl_FragColor = mix(uCb,blendedColor,intensity);\n")
      .append("}")
      .toString()

  }

  private val subtractFragmentShader by lazy {
    StringBuilder("precision mediump float;\n")
      .append("uniform sampler2D ").append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(";\n")
      .append("uniform sampler2D ").append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(";\n")
      .append("varying vec2 ").append(BasicProgram.VARYING_TEXCOORD).append(0).append(";\n")
      .append("varying vec2 ").append(BasicProgram.VARYING_TEXCOORD).append(1).append(";\n")
      .append("uniform float ").append(INTENSITY).append(";\n")
      .append("void main(){\n")
      .append("   vec4 color1 = texture2D(").append(BasicProgram.UNIFORM_TEXTUREBASE).append(0).append(",")
      .append(BasicProgram.VARYING_TEXCOORD).append(0).append(");\n")
      .append("   vec4 color2 = texture2D(").append(BasicProgram.UNIFORM_TEXTUREBASE).append(1).append(",")
      .append(BasicProgram.VARYING_TEXCOORD).append(1).append(");\n")
      .append("   gl_FragColor = mix(vec4(color1.rgb - color2.rgb, color1.a), color1, intensity);\n")
      .append("}\n")
      .toString()
  }

  /**
   * Set in initShaderHandles; it stays 0 until the program has been initialized.
   */
  private var mHandleIntensity = 0

  /**
   * Zeroing maskTexture makes a later draw create a new texture, and clearing the face parameter
   * makes isDrawable return false.
   */
  override fun destroy() {
    super.destroy()

    if (maskTexture != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
      maskTexture = 0
    }

    mFaceParameter = null
  }

  /**
   * Replaced in init by the constructor's type argument.
   */
  private var mType = TYPE_137
  /**
   * Reading the lazy properties here builds all four shader strings during construction.
   */
  init {
    blendFragmentShaderMap[BLEND_KEY_MULTIPLY] = multiplyFragmentShader
    blendFragmentShaderMap[BLEND_KEY_NORMAL] = normalFragmentShader
    blendFragmentShaderMap[BLEND_KEY_OVERLAY] = overlayFragmentShader
    blendFragmentShaderMap[BLEND_KEY_SOFT_LIGHT] = softLightFragmentShader
    mType = type
  }

  private var mBlendType = BLEND_KEY_NORMAL

  /**
   * Example: after setBlendType("Screen"), the key is not in the map, so mBlendType is reset to
   * Normal and the normal shader is returned.
   */
  override fun getSubFrameShader(): String {
    if (mBlendType == null || mBlendType?.isEmpty() == true || !blendFragmentShaderMap.containsKey(mBlendType)) {
      mBlendType = BLEND_KEY_NORMAL
    }
    return blendFragmentShaderMap[mBlendType]!!
  }

  private var landmarksType = MetaDataConstants.LANDMARK_TYPE_FACE

  /**
   * If a shader lacked the intensity uniform, the location would be -1, and GL ignores uniform
   * calls on -1.
   */
  override fun initShaderHandles() {
    super.initShaderHandles()

    mHandleIntensity = GLES20.glGetUniformLocation(programHandle, INTENSITY)
  }

  override fun isDrawable(): Boolean {
    return mFaceParameter != null && !maskPath.isNullOrEmpty()
  }

  /**
   * When a mask texture already exists, the decoded image is loaded into it; otherwise a new
   * texture is created. If decoding gives no data or a zero size, the old texture stays in place
   * and bitmapChange stays true.
   */
  override fun passShaderDrawParams() {
    if (bitmapChange || maskTexture == 0) {
      if (!maskPath.isNullOrEmpty()) {
        val mmImageInfo = MMFrameInfo()
        ImageUtils.decodeMMCVImage(mmImageInfo, maskPath)
        if (mmImageInfo.dataPtr != null && mmImageInfo.width > 0 && mmImageInfo.height > 0) {

          maskTexture = if (maskTexture != 0) {
            TextureHelper.loadDataToTexture(maskTexture, mmImageInfo)
            maskTexture
          } else {
            TextureHelper.bitmapToTexture(mmImageInfo)
          }
          bitmapChange = false
        }
      }
    }

    // Both branches clear the triangle data and then register the same three arrays in the same
    // order: the face's vertex coordinates, its landmarks, and the template landmarks for that
    // layout. Any null among them throws through !!.
    if (mType == TYPE_104) {
      clearTris()

      mFaceParameter?.pointVertexCoord104!!.let { registerTriLocation(it) }
      mFaceParameter?.pointLandMark104!!.let { registerTriLocation(it) }
      FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_104)!!.landmarks!!.let {
        registerTriLocation(
          it
        )
      }

    } else if (mType == TYPE_137) {
      clearTris()

      mFaceParameter?.pointVertexCoord137!!.let { registerTriLocation(it) }
      mFaceParameter?.pointLandMark137!!.let { registerTriLocation(it) }
      FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!.let {
        registerTriLocation(it)
      }
    }

    // The input texture is registered first and the mask second, which matches the order in which
    // the shaders sample the base (0) and the mask (1).
    clearTextures()
    registerTextureLocation(texture_in)
    registerTextureLocation(maskTexture)
  }

  /**
   * Caps the effect: an intensity of 1 sends 0.8, and 0.5 sends 0.4.
   */
  private val BLEND_RATIO = 0.8f
  override fun passShaderValues() {
    super.passShaderValues()
    GLES20.glUniform1f(mHandleIntensity, mIntensity * BLEND_RATIO)
  }

  /**
   * Calling this with the current type returns early, so initialized is not reset and the shader
   * is not rebuilt for nothing.
   */
  public fun setBlendType(type: String) {
    if (mBlendType == type) {
      return
    }
    mBlendType = type
    initialized = false
  }

  override fun setFaceParameter(faceParameter: FaceParameter) {
    this.mFaceParameter = faceParameter
  }

  private var mIntensity = 1f
  /**
   * Not clamped; because GLSL mix extrapolates, values outside 0..1 push the output beyond the
   * base or the blend.
   */
  override fun setIntensityValue(intensity: Float) {
    this.mIntensity = intensity
  }

  public fun setLandMarkType(type: String){
    this.landmarksType = type
  }

  /**
   * Marks a change even for the same path, which forces the image to be decoded again on the next
   * draw.
   */
  public fun setMaskUrl(path: String) {
    this.maskPath = path
    this.bitmapChange = true
  }

  // 各种 混合模式帮助方法

  private fun blendBaseAlpha(): String {
    // Uses the source colour where the base is transparent and the clamped blend result where it
    // is opaque, then composites that with normalBlend. Example: cb.a 0.5, cs.rgb 0.2 and b.rgb
    // 0.6 give 0.5*0.2 + 0.5*0.6 = 0.4.
    return "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n" +
        "  vec4 cr = vec4((1.0 - cb.a) * cs.rgb + cb.a * clamp(b.rgb, vec3(0.0), vec3(1.0)), cs.a);\n" +
        "  return normalBlend(cb, cr);\n" +
        "}\n"
  }

  private fun multiplayBlend(): String {
    // Example: base 0.5 times mask 0.4 gives 0.2 before the alpha step.
    return "vec4 multiplyBlend(vec4 cb, vec4 cs){\n" +
        "  vec4 B = clamp(vec4(cb.rgb * cs.rgb, cs.a), vec4(0), vec4(1));\n" +
        "  return blendBaseAlpha(cb, cs, B);\n" +
        "}\n"
  }

  /**
   * Normal
   */
  private fun normalBlend(): String {
    // Source-over on premultiplied values. Example: a src of red 1 with alpha 0.5 over an opaque
    // dst of red 0 gives premultiplied red 0.5 and alpha 0.5 + 1*0.5 = 1, so red 0.5 after
    // unpremultiply.
    return "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
        "  vec4 dst = premultiply(cb);\n" +
        "  vec4 src = premultiply(cs);\n" +
        "  return unpremultiply(src + dst * (1.0 - src.a));\n" +
        "}\n"
  }

  /**
   * overlay 模式
   */
  private fun overlayBlend(): String {
    // The alpha passed into blendBaseAlpha is the mask's alpha, not the base's.
    return "\n" +
        "vec4 overlayBlend(vec4 cb, vec4 cs){\n" +
        "  vec4 b = vec4(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b), cs.a);\n" +
        "  return blendBaseAlpha(cb, cs, b);\n" +
        "}\n"
  }

  private fun overlayBlendSingleChannel(): String {
    // The base value picks the branch. Example: b 0.25 and s 0.6 give 2*0.6*0.25 = 0.3, while b
    // 0.75 and s 0.6 give 1 - 2*0.25*0.4 = 0.8.
    return "float overlayBlendSingleChannel(float b, float s){\n" +
        "  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n" +
        "}\n"
  }

  /**
   * premultiplied alpha -> nonpremultiplied alpha
   */
  private fun unpremultiply(): String {
    // The max() avoids dividing by zero when alpha is 0; a fully transparent premultiplied colour
    // then stays at rgb 0.
    return "vec4 unpremultiply(vec4 s){\n" +
        "  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n" +
        "}\n"
  }

  /**
   * nonpremultiplied alpha -> premultiplied alpha
   */
  private fun premultiply(): String {
    return "vec4 premultiply(vec4 s){\n" +
        "  return vec4(s.rgb * s.a, s.a);\n" +
        "}\n"
  }

  /**
   * soft light
   */
  private fun softLightBlend(): String {
    // Same structure as overlay: the three channels are blended separately, and the mask alpha is
    // carried into blendBaseAlpha.
    return "vec4 softLightBlend(vec4 Cb, vec4 Cs) {\n" +
        "        vec4 B = vec4(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), softLightBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
        "        return blendBaseAlpha(Cb, Cs, B);\n" +
        "}"
  }

  private fun softLightBlendSingleChannel(): String {
    // A mask value below 0.5 darkens the base and a value above it lightens it. Example: s 0.25
    // and b 0.5 give 0.5 - 0.5*0.5*0.5 = 0.375.
    return "float softLightBlendSingleChannel(float b, float s) {\n" +
        "        return s < 0.5? (b - (1.0 - 2.0 * s) * b * (1.0 - b)) : (b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b));\n" +
        "    }"
  }

  /**
   * d(x)=sqrt(x),x>0.25 (sqrt(x)) ; otherwise d(x)=((16x-12)x+4)x
   */
  private fun softLightBlendSingleChannelD(): String {
    // Both pieces meet at 0.25: ((16*0.25 - 12)*0.25 + 4)*0.25 = 0.5, which equals sqrt(0.25), so
    // the curve is continuous there.
    return "float softLightBlendSingleChannelD(float b) {\n" +
        "        return b <= 0.25? (((16.0 * b - 12.0) * b + 4.0) * b): sqrt(b);\n" +
        "}"
  }
}

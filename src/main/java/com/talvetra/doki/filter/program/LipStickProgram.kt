/*
 * Recolours the lips of one detected face: the fragment shader passes each pixel through a colour
 * lookup table, weights the change by a lipstick mask and a colour-burn term, and can composite an
 * overlay texture on top. The caller supplies image paths through setTexture, the face through
 * setFaceParameter and the strength through setIntensityValue. isDrawable gates drawing. For each
 * draw, passShaderDrawParams decodes any image whose path changed, then registers the triangle
 * coordinates and textures. passShaderValues then uploads the uniforms. destroy frees the three
 * textures it owns.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

/*
 *  嘴唇美化
 */
class LipStickProgram : BasicElementsProgram(FaceTriangulation.getTriangulation(
        FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.lips!!, false)
,4,2),SingleFaceParameterInterface,IntensityInterface{


    /**
     * Helper GLSL functions are appended before main because main calls them. Samplers 0 to 3 are
     * the frame, the lipstick mask, the lookup table and the overlay; the mask and overlay are
     * read with texcoord1 and the frame with texcoord0.
     */
    override fun getSubFrameShader(): String {
        var sb = buildString {
            append("precision highp float;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}0;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}1;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}2;\n")
            append("uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}3;\n")
            append("varying vec2 ${BasicProgram.VARYING_TEXCOORD}0;\n")
            append("varying vec2 ${BasicProgram.VARYING_TEXCOORD}1;\n")
            append("uniform float intensity;\n")
            append("uniform int LUTDimension;\n")
            append("uniform float width;\n")
            append("uniform float height;\n")
            append("uniform float blend;\n")
            append("uniform int blendMode;\n")

            append("\n")
            append(FilterMethodHelper.colorLookup2DSquareLUT())
            append("\n")
            append(FilterMethodHelper.unpremultiply())
            append("\n")
            append(FilterMethodHelper.premultiply())
            append("\n")
            append(FilterMethodHelper.normalBlend())
            append("\n")
            append(FilterMethodHelper.blendBaseAlpha())
            append("\n")
            append(FilterMethodHelper.multiplyBlend())
            append("\n")
            append(FilterMethodHelper.overlayBlendSingleChannel())
            append("\n")
            append(FilterMethodHelper.overlayBlend())
            append("\n")

            append(FilterMethodHelper.colorBurnBlendSingleChannel())
            append("\n")
            append(FilterMethodHelper.colorBurnBlend())
            append("\n")

            append("void main() {\n")
            append("    vec4 color = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}0, ")
            append("${BasicProgram.VARYING_TEXCOORD}0);\n")
            append("    vec4 mask = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}1, ")
            append("${BasicProgram.VARYING_TEXCOORD}1);\n")
            // The lookup strength is intensity times 0.8, so intensity 1.0 applies the table at
            // 80%. width and height are the lookup image size stored by setDrawableData.
            append("    vec4 lipColor = colorLookup2DSquareLUT(color, LUTDimension, intensity * 0.8, ")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}2, width, height);\n")

            // Green is colour-burned with blue, then that result with itself. Its red channel cuts
            // the mask weight, so where it reaches 1 the pixel keeps its original colour even
            // inside the mask.
            append("    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n")
            append("    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n")
            append("    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n")
            // Compositing runs only when blend is exactly 1.0, which setTexture sets whenever the
            // overlay path is non-empty. blendMode 1 and 2 come from changeBlendMode, and any
            // other value falls to normal blending. The result is mixed back in by intensity.
            append("    if (blend == 1.0) {\n")
            append("        vec4 uCf = texture2D(")
            append("${BasicProgram.UNIFORM_TEXTUREBASE}3, ")
            append("${BasicProgram.VARYING_TEXCOORD}1);\n")
            append("        vec4 blendedColor;\n")
            append("        if (blendMode == 1) {\n")
            append("            blendedColor = multiplyBlend(lipStickColor, uCf);\n")
            append("        } else if (blendMode == 2) {\n")
            append("            blendedColor = overlayBlend(lipStickColor, uCf);\n")
            append("        } else {\n")
            append("            blendedColor = normalBlend(lipStickColor, uCf);\n")
            append("        }\n")
            append("        lipStickColor = mix(lipStickColor, blendedColor, intensity);\n")
            append("    }\n")
            append("    gl_FragColor = lipStickColor;\n")
            append("}")
        }
        return sb.toString()
    }
    /**
     * These strings must match the uniform names in getSubFrameShader exactly, or
     * glGetUniformLocation returns -1 and GL ignores uploads to that location.
     */
    private val INTENSITY = "intensity"
    private val LUTDIMENSION="LUTDimension"
    private val WIDTH="width"
    private val HEIGHT = "height"
    private val BLEND = "blend"
    private val BLENDMODE = "blendMode"

    /**
     * 蒙版地址
     */
    private var path_blend:String? = null
    /**
     * 查找表图片地址
     */
    private var path_lookup:String? = null
    /**
     * 口红地址
     */
    private var path_lip:String? = null
    /**
     * 蒙版的混合方式
     */
    private var mBlendMode = 0
    /**
     * 蒙版的混合系数
     */
    private var mBlend = 0f
    /**
     * 查找表Texture
     */
    private var texture_lookup = 0
    /**
     * 口红texture
     */
    private var texture_lipStick = 0
    /**
     * 蒙版texture
     */
    private var texture_blend = 0

    /**
     * Dirty flags are set by setTexture when a path changes and cleared by initTexture after it
     * reloads that image.
     */
    private var changeLipStick = false
    private var changeLookup = false
    private var changeBlend = false
    /**
     * 查找表texture的宽度和高度
     */
    private var mDrawableWidth = 0f
    private var mDrawableHeight = 0f
    /**
     * 口红输出的强度
     */
    private var mIntensity = 0f
    /**
     * 计算出的颜色表尺寸
     */
    private var mLUTDimension = 0
    /**
     * These uniform locations are filled by initShaderHandles and stay 0 until it runs.
     */
    private var mIntensityHandle = 0
    private var mLUTDimensionHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    private var mBlendHandle = 0
    private var mBlendModeHandle = 0
    /**
     * 特征点数据
     */
    private var mfaceParameter : FaceParameter?=null

    /**
     * Each path is compared with the stored one, and only a differing path marks its texture
     * dirty, so passing the same paths every frame triggers no decode. mBlend is recomputed on
     * every call: a null or empty overlay path gives 0, which turns off the shader's overlay step,
     * otherwise 1.
     */
    fun setTexture(path_lip:String?,path_lookup:String?,path_blend:String?){
        if (path_lip!=this.path_lip){
            this.path_lip = path_lip
            changeLipStick = true
        }
        if (path_lookup!=this.path_lookup){
            this.path_lookup = path_lookup
            changeLookup = true
        }
        if (path_blend!=this.path_blend){
            this.path_blend = path_blend
            changeBlend = true
        }
        mBlend = if (path_blend==null||path_blend.length==0){
            0f
        }else{
            1f
        }
    }

    override fun isDrawable(): Boolean {
        // The face and both the lipstick and lookup paths are required. The overlay path is
        // optional because an empty one only sets blend to 0.
        return if (mfaceParameter==null||path_lip==null||path_lip?.length==0||path_lookup==null||path_lookup?.length==0){
            false
        }else{
            true
        }
    }


    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        mBlendHandle = GLES20.glGetUniformLocation(programHandle, BLEND)
        mBlendModeHandle = GLES20.glGetUniformLocation(programHandle, BLENDMODE)
    }

    /**
     * Matching is exact and case-sensitive: "Multiply" gives 1, "Overlay" gives 2, and any other
     * string, including "multiply", gives 0, which the shader treats as normal blending.
     */
    fun changeBlendMode(mode:String){
        mBlendMode =when{
            TextUtils.equals(mode,"Multiply")->1
            TextUtils.equals(mode,"Overlay")->2
            else->0
        }
    }

    /**
     * The !! calls throw if the face parameter or its 137-point arrays are null, so this depends
     * on isDrawable having passed. Textures load first so the ids registered below are current.
     * Three coordinate sets follow: the face's vertex coordinates, its landmarks and the fixed
     * source landmarks.
     */
    override fun passShaderDrawParams() {
        initTexture()
        clearTris()
        var pointVertex = mfaceParameter!!.pointVertexCoord137!!
        registerTriLocation(pointVertex)
        var pointLandMark = mfaceParameter!!.pointLandMark137!!
        registerTriLocation(pointLandMark)
        val poitionLandmark = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!
        registerTriLocation(poitionLandmark)


        // The order is frame, lipstick mask, lookup table, overlay, matching the shader's samplers
        // 0 to 3. With no overlay path the id 0 is still registered, but blend is then 0 and the
        // shader never samples it.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(texture_lipStick)
        registerTextureLocation(texture_lookup)
        registerTextureLocation(texture_blend)
    }
    /**
     * The LUT dimension and size stay 0 until initTexture has loaded a lookup image through
     * passShaderDrawParams.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
        GLES20.glUniform1f(mBlendHandle, mBlend)
        GLES20.glUniform1i(mBlendModeHandle, mBlendMode)
    }

    /**
     * Each id is reset to 0 after deletion, so a later initTexture treats it as missing and
     * decodes it again.
     */
    override fun destroy() {
        super.destroy()
        if (texture_lookup!=0){
            GLES20.glDeleteTextures(1, intArrayOf(texture_lookup), 0)
            texture_lookup = 0
        }
        if (texture_blend!=0){
            GLES20.glDeleteTextures(1, intArrayOf(texture_blend), 0)
            texture_blend = 0
        }
        if (texture_lipStick!=0){
            GLES20.glDeleteTextures(1, intArrayOf(texture_lipStick), 0)
            texture_lipStick = 0
        }
    }

    private fun initTexture(){
        //加载查找表texture
        if (!TextUtils.isEmpty(path_lookup)&& (texture_lookup == 0 || changeLookup)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,path_lookup)
            if (texture_lookup!=0){
                TextureHelper.loadDataToTexture(texture_lookup,frameInfo)
            }else{
                texture_lookup = TextureHelper.bitmapToTexture(frameInfo)
            }
            //获取texture宽高,来计算LUT尺寸
            setDrawableData(frameInfo.width.toFloat(), frameInfo.height.toFloat())
            changeLookup = false
        }
        //加载口红texture
        if (!TextUtils.isEmpty(path_lip)&&(texture_lipStick == 0||changeLipStick)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,path_lip)
            if (texture_lipStick!=0){
                TextureHelper.loadDataToTexture(texture_lipStick,frameInfo)
            }else{
                texture_lipStick = TextureHelper.bitmapToTexture(frameInfo)
            }
            changeLipStick = false
        }
        //加载蒙版texture
        if (!TextUtils.isEmpty(path_blend)&& (texture_blend == 0 || changeBlend)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,path_blend)
            if (texture_blend!=0){
                TextureHelper.loadDataToTexture(texture_blend,frameInfo)
            }else{
                texture_blend = TextureHelper.bitmapToTexture(frameInfo)
            }
            changeBlend = false
        }
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mfaceParameter = faceParameter
    }
    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }
    /**
     * The lookup image is treated as holding N³ colours, so N is the rounded cube root of its
     * pixel count. For example, 512×512 = 262144 pixels gives N = 64, and 500×500 = 250000 gives
     * 62.996, which rounds to 63.
     */
    fun setDrawableData( width: Float,  height: Float) {
        mDrawableWidth = width
        mDrawableHeight = height
        val s = width * height
        mLUTDimension = Math.round(Math.pow((s).toDouble(), 1.0 / 3.0)).toInt()
    }

}

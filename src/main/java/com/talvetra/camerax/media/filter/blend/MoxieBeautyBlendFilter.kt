/*
 * Mixes seven input textures into one frame: the camera image, a reference image, a makeup layer
 * for each, a mouth mask and two lipstick images. A 3×3 matrix places the face layers on the
 * frame. On the Kotlin side, initShaderHandles looks up each uniform by the names in the companion
 * object, and passShaderValues uploads the current field values. setLipstick and drawSub share the
 * instance lock, so the lipstick flags cannot change during a draw.
 */
package com.talvetra.camerax.media.filter.blend

import android.graphics.Bitmap
import android.opengl.GLES20
import app.util.CommonUtils
import project.android.imageprocessing.filter.MultiInputFilter

/**
 * Seven inputs, matching the samplers inputImageTexture0 to inputImageTexture6 declared in the
 * shader.
 */
class MoxieBeautyBlendFilter : MultiInputFilter(7) {

    companion object {
        /**
         * These are uniform names in the GLSL below. A name with no matching declaration gets
         * location -1, and GL ignores uploads to that location.
         */
        const val MATRIX = "m"
        const val ENABLE = "enable"
        const val BG_WIDTH = "bgWidth"
        const val BG_HEIGHT = "bgHeight"
        const val FACE_WIDTH = "faceWidth"
        const val FACE_HEIGHT = "faceHeight"
        const val COLOR_MIX = "colorMix"
        const val MAKEUP_MIX = "makeupMix"
        const val MOUTH_MIX = "mouthMix"
        const val LIPSTICK_IMG_EMPTY = "isLipstickImgEmpty"
        const val LIPSTICK_EXCL_ORI = "isLipstickExclOri"
    }

    /**
     * colorMix blends image toward reference. makeupMix is the makeup strength outside the mouth
     * and mouthMix the strength inside it; the mouth mask's red channel chooses between them.
     */
    var colorMix = 0f
    var makeupMix = 0f
    var mouthMix = 0f
    /**
     * faceWidth and faceHeight are the pixel size of the face-space layers. bgWidth and bgHeight
     * are the frame size, used to turn texture coordinates into pixels.
     */
    var faceWidth = 0f
    var faceHeight = 0f
    var bgWidth = 0f
    var bgHeight = 0f

    /**
     * Transform from frame pixels into face-layer pixels. It is uploaded untransposed, so the nine
     * values are read in column-major order.
     */
    var matrix = FloatArray(9)
    private var matrixHandle = 0

    private var enableHandle = 0
    private var colorMixHandle = 0
    private var makeupMixHandle = 0
    private var mouthMixHandle = 0
    private var faceWidthHandle = 0
    private var faceHeightHandle = 0
    private var bgWidthHandle = 0
    private var bgHeightHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        colorMixHandle = GLES20.glGetUniformLocation(programHandle, COLOR_MIX)
        makeupMixHandle = GLES20.glGetUniformLocation(programHandle, MAKEUP_MIX)
        mouthMixHandle = GLES20.glGetUniformLocation(programHandle, MOUTH_MIX)
        faceWidthHandle = GLES20.glGetUniformLocation(programHandle, FACE_WIDTH)
        faceHeightHandle = GLES20.glGetUniformLocation(programHandle, FACE_HEIGHT)
        bgWidthHandle = GLES20.glGetUniformLocation(programHandle, BG_WIDTH)
        bgHeightHandle = GLES20.glGetUniformLocation(programHandle, BG_HEIGHT)
        matrixHandle = GLES20.glGetUniformLocation(programHandle, MATRIX)
        enableHandle = GLES20.glGetUniformLocation(programHandle, ENABLE)
        isLipstickImgEmptyHandle = GLES20.glGetUniformLocation(programHandle, LIPSTICK_IMG_EMPTY)
        isLipstickExclOriHandle = GLES20.glGetUniformLocation(programHandle, LIPSTICK_EXCL_ORI)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(colorMixHandle, colorMix)
        GLES20.glUniform1f(makeupMixHandle, makeupMix)
        GLES20.glUniform1f(mouthMixHandle, mouthMix)
        GLES20.glUniform1f(faceWidthHandle, faceWidth)
        GLES20.glUniform1f(faceHeightHandle, faceHeight)
        GLES20.glUniform1f(bgWidthHandle, bgWidth)
        GLES20.glUniform1f(bgHeightHandle, bgHeight)
        GLES20.glUniformMatrix3fv(matrixHandle, 1, false, matrix, 0)
        GLES20.glUniform1i(isLipstickImgEmptyHandle, isLipstickImgEmpty)
        GLES20.glUniform1i(isLipstickExclOriHandle, isLipstickExclOri)
    }

    override fun getFragmentShader(): String {
        return mixShader
    }

    private var excludeOrigin = false
    /**
     * Set to 1 only when setLipstick got two non-null bitmaps. The shader then samples inputs 5
     * and 6, weighted by the mouth mask and mouthMix.
     */
    var isLipstickImgEmpty = 0

    private var isLipstickImgEmptyHandle = 0
    /**
     * When the lipstick branch is off, a value of 1 makes the mouth area fall back to the plain
     * camera image.
     */
    var isLipstickExclOri = 0

    private var isLipstickExclOriHandle = 0

    /**
     * Built lazily, so the GLSL string is assembled once on first access. premultiply and
     * unpremultiply are appended before normalBlend because GLSL needs a function declared before
     * it is called.
     */
    val mixShader: String by lazy {
        // main flips y, scales to frame pixels, maps through m and divides by faceSize. Points
        // outside [0,1] get transparent layer colours. Makeup layers (inputs 2 and 3) are read
        // with y flipped again, but the mouth mask (input 4) is not. Example: colorMix 0,
        // makeupMix 1 and mouthMix 0 give makeup over the image where the mask's red is 0, and the
        // plain image where it is 1.
        CommonUtils.newBuilderString("")
            .append("precision highp float;\n")
            .append("uniform sampler2D inputImageTexture0;\n")
            .append("uniform sampler2D inputImageTexture1;\n")
            .append("uniform sampler2D inputImageTexture2;\n")
            .append("uniform sampler2D inputImageTexture3;\n")
            .append("uniform sampler2D inputImageTexture4;\n")
            .append("uniform sampler2D inputImageTexture5;\n")
            .append("uniform sampler2D inputImageTexture6;\n")
            .append("varying vec2 textureCoordinate;\n")
            .append("uniform float colorMix;\n")
            .append("uniform float makeupMix;\n")
            .append("uniform float mouthMix;\n")
            .append("uniform float faceWidth;\n")
            .append("uniform float faceHeight;\n")
            .append("uniform float bgWidth;\n")
            .append("uniform float bgHeight;\n")
            .append("uniform mat3 m;\n")
            .append("uniform int isLipstickImgEmpty;\n")
            .append("uniform int isLipstickExclOri;\n")
            .append("\n")
            .append(this.premultiply())
            .append(this.unpremultiply())
            .append(this.normalBlend())
            .append("void main(){\n" +
                    "    vec4 imageColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                    "    vec4 referenceColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                    "    vec2 size = vec2(bgWidth, bgHeight);\n" +
                    "    vec2 faceSize = vec2(faceWidth, faceHeight);\n" +
                    "    vec2 pixelCoord = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * size;\n" +
                    "    vec2 adjustCoord = (m * vec3(pixelCoord.x - 0.5, pixelCoord.y - 0.5, 1)).xy + vec2(0.5, 0.5);\n" +
                    "    vec2 makeupCoor = adjustCoord / faceSize;\n" +
                    "    makeupCoor = vec2(makeupCoor.x, 1.0 - makeupCoor.y);\n" +
                    "    vec4 makeupFaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                    "    if (makeupCoor.x <= 1.0 && makeupCoor.y <= 1.0 && makeupCoor.x >= 0.0 && makeupCoor.y >= 0.0) {" +
                    "       makeupFaceColor = texture2D(inputImageTexture2, makeupCoor);" +
                    "    }\n" +
                    "    vec4 makeup = normalBlend(imageColor, makeupFaceColor);\n" +
                    "    vec2 makeupReferenceCoor = adjustCoord / faceSize;\n" +
                    "    makeupReferenceCoor = vec2(makeupReferenceCoor.x, 1.0 - makeupReferenceCoor.y);\n" +
                    "    vec4 makeupReferenceFaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                    "    if (makeupReferenceCoor.x <= 1.0 && makeupReferenceCoor.y <= 1.0 && makeupReferenceCoor.x >= 0.0 && makeupReferenceCoor.y >= 0.0) {" +
                    "       makeupReferenceFaceColor = texture2D(inputImageTexture3, makeupReferenceCoor);" +
                    "    }\n" +
                    "    vec4 makeupReferenceColor = normalBlend(referenceColor, makeupReferenceFaceColor);\n" +
                    "    vec2 mouthCoor = adjustCoord / faceSize;\n" +
                    "    vec4 mouthMaskColor = vec4(0.0);\n" +
                    "    if (mouthCoor.x <= 1.0 && mouthCoor.y <= 1.0 && mouthCoor.x >= 0.0 && mouthCoor.y >= 0.0) {" +
                    "       mouthMaskColor = texture2D(inputImageTexture4, mouthCoor);" +
                    "    }\n" +
                    "    vec4 mixA = mix(makeup, makeupReferenceColor, colorMix);\n" +
                    "    vec4 mixB = mix(imageColor, referenceColor, colorMix);\n" +
                    "    vec4 res1 = mix(mixB, mixA, makeupMix);\n" +
                    "    vec4 res2 = mix(mixB, mixA, mouthMix);\n" +
                    "    vec4 makeupResultColor = mix(res1, res2, mouthMaskColor.r);" +
                    "    if(isLipstickImgEmpty != 0) {" +
                    "       vec4 lipstickColor1 = texture2D(inputImageTexture5, mouthCoor);" +
                    "       vec4 lipstickColor2 = texture2D(inputImageTexture6, mouthCoor);" +
                    "       vec4 lipstickMixColor1 = mix(lipstickColor1, lipstickColor2, colorMix);" +
                    "       vec4 lipstickMixColor2 = mix(makeupResultColor, lipstickMixColor1, mouthMaskColor.r);" +
                    "       gl_FragColor = mix(makeupResultColor, lipstickMixColor2, mouthMix);" +
                    "    } else {" +
                    "       if(isLipstickExclOri != 0) {" +
                    "          gl_FragColor = mix(makeupResultColor, imageColor, mouthMaskColor.r);" +
                    "       } else {" +
                    "          gl_FragColor = makeupResultColor;" +
                    "       }" +
                    "\n    }" +
                    "\n}")
            .toString()
    }

    /**
     * Holds the instance lock for the whole draw, so a concurrent setLipstick waits until the
     * frame is done.
     */
    @Synchronized
    override fun drawSub() {
        super.drawSub()
    }

    /**
     * Only checks whether both bitmaps are non-null and sets the flags; the bitmaps themselves are
     * not uploaded here.
     */
    @Synchronized
    fun setLipstick(srcCLip: Bitmap?, dstCLip: Bitmap?, excludeOrigin: Boolean) {
        isLipstickImgEmpty = if (srcCLip != null && dstCLip != null) {
            1
        } else {
            0
        }
        isLipstickExclOri = if (excludeOrigin) {
            1
        } else {
            0
        }
        this.excludeOrigin = excludeOrigin
    }

    /**
     * Source-over blend in premultiplied form, with cs on top. Example: cb (1,0,0,1) under cs
     * (0,0,1,0.5) gives (0.5,0,0.5,1). A fully transparent cs returns cb.
     */
    private fun normalBlend(): String {
        return "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 dst = premultiply(cb);\n" +
                "  vec4 src = premultiply(cs);\n" +
                "  return unpremultiply(src + dst * (1.0 - src.a));\n" +
                "}\n"
    }

    private fun premultiply(): String {
        return "vec4 premultiply(vec4 s){\n" +
                "  return vec4(s.rgb * s.a, s.a);\n" +
                "}\n"
    }

    /**
     * Clamping alpha to 0.00001 keeps a zero-alpha pixel from dividing by zero.
     */
    private fun unpremultiply(): String {
        return "vec4 unpremultiply(vec4 s){\n" +
                "  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n" +
                "}\n"
    }
}

/*
 * Draws a pupil image over one eye per pass, chosen by setLeft, on a square quad rebuilt from face
 * landmarks on each draw. passShaderDrawParams first re-uploads the pupil image when
 * setTexturePath has changed it. It then computes the quad for the selected eye and registers its
 * clip-space corners, the matching input-frame coordinates and the pupil-image coordinates. The
 * shader blends the pupil over the frame with normalBlend, fading it where the frame is bright and
 * scaling it by the intensity uniform. Drawing is skipped when there is no face parameter, the
 * image file is missing, or the MMCVInfo reports no faces.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

import kotlin.math.hypot

class PupilBlendProgram : BasicProgram(2, 2), FaceDetectInterface, IntensityInterface, SingleFaceParameterInterface {

    /**
     * Must match the uniform name declared in the fragment shader.
     */
    private val KEY_INTENSITY = "intensity"

    private var mIntensity = 1.0f
    private var mIntensityHandle = 0
    private var mMMCVInfo: MMCVInfo? = null

    /**
     * Scales landmark units to pixels. setMMCVInfo sets both ratios to 1; until then they are 0,
     * but drawSub also skips drawing while no MMCVInfo is set.
     */
    private var ratioWidth = 0f
    private var isLeft = true
    private var mFaceParameter: FaceParameter? = null

    private var mPupilTexture: Int = 0
    private var mPupilPath: String = ""
    private var ratioHeight = 0f
    /**
     * Set by setTexturePath and cleared only after an upload, so a missing file is retried on each
     * draw.
     */
    private var isTextureChanged = false

    /**
     * Pupil-image coordinates paired corner by corner with the quad order BL, TL, BR, TR; the left
     * and right arrays start equal but can be replaced per eye.
     */
    var textureCoordinateLeft = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f
    )

    var textureCoordinateRight = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f
    )

    init {
        setDrawType(GLES20.GL_TRIANGLE_STRIP)
    }

    override fun getSubFrameShader(): String {
        val builder = StringBuilder()
        builder.append("precision highp float;\n")
        builder.append("uniform sampler2D ").append(UNIFORM_TEXTUREBASE).append(0).append(";\n")
        builder.append("uniform sampler2D ").append(UNIFORM_TEXTUREBASE).append(1).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(0).append(";\n")
        builder.append("varying vec2 ").append(VARYING_TEXCOORD).append(1).append(";\n")
        builder.append("uniform float intensity;\n")

        builder.append("\n").append(FilterMethodHelper.normalBlendGroup()).append("\n")

        builder.append("void main() {\n")
        builder.append("    vec4 color = texture2D(").append(UNIFORM_TEXTUREBASE).append(0).append(", ").append(VARYING_TEXCOORD).append(0).append(");\n")
        builder.append("    vec4 pupilColor = texture2D(").append(UNIFORM_TEXTUREBASE).append(1).append(", ").append(VARYING_TEXCOORD).append(1).append(");\n")
        builder.append("    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n")
        builder.append("    float lightness = dot(color.rgb, lumCoeff);\n")
        // Fades the pupil by brightness: pow(lightness + 0.6, 20) reaches 1 at lightness 0.4, so
        // the pupil vanishes over frame pixels that bright. At lightness 0.3 the term is 0.9^20 ≈
        // 0.12, leaving about 88% alpha; intensity and the frame's alpha scale the result further.
        builder.append("    pupilColor.a = pupilColor.a * (1.0 - clamp(pow(lightness + 0.6, 20.0), 0.0, 1.0)) * intensity * color.a;\n")
        builder.append("    gl_FragColor = normalBlend(vec4(color.rgb, 1.0), pupilColor);\n")
        builder.append("}\n")

        return builder.toString()
    }


    private fun drawLeftPupil() {
        //计算左眼位置，大小,半径
        val landmark = mFaceParameter!!.landMark137

        // If there are no landmarks, nothing is re-registered and the previous draw's geometry
        // stays in place.
        if (landmark != null) {
            // Landmarks are a flat array with x at index i and y at i + 137, so 87 and 224 form
            // one point, the quad's center.
            val middle = PointF(landmark[87] * ratioWidth, landmark[224] * ratioHeight)

            // The square's half-side is the distance between points 88 and 96 divided by 3.5; for
            // example, points 35 pixels apart give radius 10 and a 20×20 pixel quad.
            val radius = hypot((landmark[96] - landmark[88]) * ratioWidth, (landmark[233] - landmark[225]) * ratioHeight) / 3.5f
            val TR = PointF(middle.x + radius, middle.y + radius)
            val TL = PointF(middle.x - radius, middle.y + radius)
            val BL = PointF(middle.x - radius, middle.y - radius)
            val BR = PointF(middle.x + radius, middle.y - radius)

            // Converts pixels to clip space and flips y: with width 720, x = 360 gives 0, and y =
            // 0 gives 1. Corners go BL, TL, BR, TR, so a triangle strip covers the square.
            val landmarkPointLeft = floatArrayOf(
                BL.x / width * 2 - 1.0f,
                (1.0 - BL.y / height * 2).toFloat(),
                TL.x / width * 2 - 1.0f,
                (1.0 - TL.y / height * 2).toFloat(),
                BR.x / width * 2 - 1.0f,
                (1.0 - BR.y / height * 2).toFloat(),
                TR.x / width * 2 - 1.0f,
                (1.0 - TR.y / height * 2).toFloat()
            )

            // The same corners in 0..1 input-frame coordinates, also y-flipped, so the frame is
            // sampled exactly under the quad.
            val textureCoordinate = floatArrayOf(
                BL.x / width,
                (1.0 - BL.y / height).toFloat(),
                TL.x / width,
                (1.0 - TL.y / height).toFloat(),
                BR.x / width,
                (1.0 - BR.y / height).toFloat(),
                TR.x / width,
                (1.0 - TR.y / height).toFloat()
            )

            // Registered as position, frame coordinates (texcoord0) and pupil-image coordinates
            // (texcoord1); texture_in binds to sampler 0 and the pupil image to sampler 1.
            clearTris()
            registerTriLocation(landmarkPointLeft)
            registerTriLocation(textureCoordinate)

            registerTriLocation(textureCoordinateLeft)


            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(mPupilTexture)
        }
    }

    private fun drawRightPupil() {
        //计算右眼位置，大小,半径
        val landmark = mFaceParameter!!.landMark137

        if (landmark != null) {
            // Built the same way as the left eye, centered on point 104, with the radius taken
            // from points 105 and 113.
            val middle = PointF(landmark[104] * ratioWidth, landmark[241] * ratioHeight)
            val radius = hypot((landmark[105] - landmark[113]) * ratioWidth, (landmark[242] - landmark[250]) * ratioHeight) / 3.5f
            val TR = PointF(middle.x + radius, middle.y + radius)
            val TL = PointF(middle.x - radius, middle.y + radius)
            val BL = PointF(middle.x - radius, middle.y - radius)
            val BR = PointF(middle.x + radius, middle.y - radius)

            val landmarkPointRight = floatArrayOf(
                BL.x / width * 2 - 1.0f,
                (1.0 - BL.y / height * 2).toFloat(),
                TL.x / width * 2 - 1.0f,
                (1.0 - TL.y / height * 2).toFloat(),
                BR.x / width * 2 - 1.0f,
                (1.0 - BR.y / height * 2).toFloat(),
                TR.x / width * 2 - 1.0f,
                (1.0 - TR.y / height * 2).toFloat()
            )

            val textureCoordinate = floatArrayOf(
                BL.x / width,
                (1.0 - BL.y / height).toFloat(),
                TL.x / width,
                (1.0 - TL.y / height).toFloat(),
                BR.x / width,
                (1.0 - BR.y / height).toFloat(),
                TR.x / width,
                (1.0 - TR.y / height).toFloat()
            )

            clearTris()
            registerTriLocation(landmarkPointRight)
            registerTriLocation(textureCoordinate)
            registerTriLocation(textureCoordinateRight)


            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(mPupilTexture)
        }
    }

    private fun initTexture() {
        if (FileUtil.exist(mPupilPath) && isTextureChanged) {
            val mmcvInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmcvInfo, mPupilPath)
            // An existing texture id is refilled with the new image instead of allocating another.
            if (mPupilTexture != 0) {
                TextureHelper.loadDataToTexture(mPupilTexture, mmcvInfo)
            } else
                mPupilTexture = TextureHelper.bitmapToTexture(mmcvInfo)
            isTextureChanged = false
        }
    }

    override fun destroy() {
        super.destroy()
        if (mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }
        mFaceParameter = null
    }

    override fun drawSub() {
        // Skips the draw when no MMCVInfo has been set or it reports zero faces.
        if (mMMCVInfo != null && mMMCVInfo!!.maxFaceCnt != 0) {
            super.drawSub()
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Looked up once the base has set up programHandle; passShaderValues then uploads
        // mIntensity on each draw.
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, KEY_INTENSITY)
    }


    override fun isDrawable(): Boolean {
        return mFaceParameter != null && FileUtil.exist(mPupilPath)
    }

    override fun passShaderDrawParams() {
        initTexture()
        if (isLeft) {
            drawLeftPupil()
        } else {
            drawRightPupil()
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }

    fun setLeft(left: Boolean) {
        isLeft = left
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        if (mmcvInfo == null) return
        ratioWidth = 1F
        ratioHeight = 1F
    }

    fun setTexturePath(path: String) {
        mPupilPath = path
        isTextureChanged = true
    }


}

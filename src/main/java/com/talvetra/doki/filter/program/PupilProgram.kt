/*
 * Recolours the pupil of one eye per pass. It reads the face's 137-point landmarks, builds a small
 * square around the chosen pupil, and maps that square to clip space and to frame texture
 * coordinates. It then binds the input frame, a colour lookup table, a per-eye threshold texture
 * and a pupil mask. The generated fragment shader sends only pixels darker than the threshold
 * through the lookup table, weighted by the mask, and leaves the frame as it is when the eye is
 * marked closed. State arrives through the setters; isDrawable gates drawing, and
 * passShaderDrawParams loads textures before it registers geometry.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import app.util.CommonUtils

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.constant.InternalResource
import com.talvetra.doki.media.entity.FaceParameter

import java.io.File

import kotlin.math.hypot

class PupilProgram: BasicProgram(4,2),
    SingleFaceParameterInterface,
    FaceDetectInterface,
    IntensityInterface {

    /**
     * Uniform names looked up in initShaderHandles; each must match a declaration written by
     * getSubFrameShader, or its handle lookup finds nothing.
     */
    companion object{
        const val INTENSITY = "intensity"
        const val EYECLOSED = "eyeClosed"
        const val LEFTEYE = "leftEye"
        const val WIDTH = "width"
        const val HEIGHT = "height"
    }

    private var mLookupTexture = 0
    private var mPupilTexture = 0
    private var mLookupPath = ""
    private var mPupilPath = ""
    private var mDrawableWidth = 0f //像素宽高
    private var mDrawableHeight = 0f //像素宽高
    private var mIntensity = 0f
    private var mIntensityHandle = 0
    var mFaceParameter: FaceParameter? = null // 脸的md
    /**
     * Supplied from outside through setPupilTexture; the shader reads one texel of it per eye as
     * the brightness threshold for pupil pixels.
     */
    var mPupilValueTexture = 0
    var mEyeClosedHandle = 0
    /**
     * When true the shader writes the frame colour unchanged.
     */
    var mEyeClosed = false
    var mLeftEyeHandle = 0
    var mLeftEye = false
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    /**
     * Scales landmark coordinates; both stay 0 until setMMCVInfo receives a non-null info, which
     * sets them to 1 so landmarks are used as raw pixel positions.
     */
    private var ratioWidth = 0f
    private var ratioHeight = 0f
    /**
     * Set by setLookupPath so initTexture decodes the lookup image again even when a lookup
     * texture already exists.
     */
    private var changeLookup = false
    private var mPaths: List<String>? = null

    /**
     * Mask coordinates for the left-eye quad; compared with textureCoordinateRight, the second and
     * third vertices are swapped, so the mask is sampled transposed for the left eye.
     */
    var textureCoordinateLeft = floatArrayOf(
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f)

    var textureCoordinateRight = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f)

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle,INTENSITY)
        mEyeClosedHandle = GLES20.glGetUniformLocation(programHandle,EYECLOSED)
        mLeftEyeHandle = GLES20.glGetUniformLocation(programHandle,LEFTEYE)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle,WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle,HEIGHT)
    }

    override fun isDrawable(): Boolean {
        // Falls back to the first entry of mPaths, the internal pupil mask, when no pupil path was
        // set directly.
        if(mPupilPath.isEmpty() && mPaths == null) {
            // Built once; after this mPaths is non-null, so later calls go straight to the copy
            // below.
            mPaths = listOf(File(FilterResourceLoadHelper.getInternalResource(), InternalResource.PUPIL_MASK).absolutePath)
        }
        if(mPupilPath.isEmpty() && mPaths != null) {
            mPupilPath = mPaths!![0]
        }
        // A face, a lookup path and a pupil path are all required; the pupil path is normally
        // filled by the fallback above.
        return mFaceParameter != null && mLookupPath.isNotEmpty() && mPupilPath.isNotEmpty()
    }

    override fun passShaderDrawParams() {
        // Textures load here on each draw setup, so paths set after creation still take effect;
        // only the eye picked by mLeftEye gets geometry.
        initTexture()//数据加载
        if (mLeftEye){
            drawLeftEye()
        }else {
            drawRightEye()
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Already scaled by 0.7 in setIntensityValue.
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        GLES20.glUniform1i(mEyeClosedHandle,if(mEyeClosed) 1 else 0)
        GLES20.glUniform1i(mLeftEyeHandle,if(mLeftEye) 1 else 0)
        // Size of the decoded lookup image, recorded by initTexture and passed to the lookup
        // function in the shader.
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
    }

    private fun drawLeftEye() {

        val md = mFaceParameter!!

        // With no landmarks it returns before clearTris, so the geometry registered last stays in
        // place.
        val lmk137=md.landMark137 ?: return

        // Landmarks hold all x values, then all y values 137 entries later, so 87 and 224 are the
        // x and y of one point.
        var LeftLmkCenter = PointF(lmk137[87] * ratioWidth, lmk137[224] * ratioHeight) //左眼(瞳孔)中心点
        // Half the square's side: the distance between landmarks 88 and 96, divided by 3.6. For
        // example, a horizontal gap of 72 px with no vertical gap gives 20, so a centre at (100,
        // 200) yields a square spanning 80–120 and 180–220.
        val dst = (hypot((ratioWidth * (lmk137[96] - lmk137[88])).toDouble(), (ratioHeight * (lmk137[233] - lmk137[225])).toDouble()).toFloat() / 3.6f)
        val point1 = PointF(LeftLmkCenter.x + dst, LeftLmkCenter.y + dst)
        val point2 = PointF(LeftLmkCenter.x - dst, LeftLmkCenter.y + dst)
        val point3 = PointF(LeftLmkCenter.x - dst, LeftLmkCenter.y - dst)
        val point4 = PointF(LeftLmkCenter.x + dst, LeftLmkCenter.y - dst)

        // The vertex order is point3, point2, point4, point1, that is top-left, bottom-left,
        // top-right, bottom-right in image pixels. y is flipped so the image top lands at clip +1;
        // point3 (80, 180) in a 400×800 frame gives (-0.6, 0.55).
        val eyeFacePosition = floatArrayOf(
            2.0f * (point3.x / width) - 1.0f, 1.0f - 2.0f * (point3.y / height),
            CommonUtils.unmapRange(point2.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (point2.y / height),
            CommonUtils.unmapRange(point4.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (point4.y / height),
            CommonUtils.unmapRange(point1.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (point1.y / height))

        // The same corners as frame texture coordinates with y flipped; point3 (80, 180) gives
        // (0.2, 0.775).
        val textureCoordinate = floatArrayOf(
            point3.x / width, 1.0f - point3.y / height,
            point2.x / width, 1.0f - point2.y / height,
            point4.x / width, 1.0f - point4.y / height,
            point1.x / width, 1.0f - point1.y / height)

        // Three coordinate arrays, registered in this order: quad position, frame coordinates,
        // mask coordinates.
        clearTris()
        registerTriLocation(eyeFacePosition)
        registerTriLocation(textureCoordinate)
        registerTriLocation(textureCoordinateLeft)

        // This order lines up with the shader's reads: slot 0 frame colour, 1 lookup table, 2
        // threshold, 3 mask.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mLookupTexture)
        registerTextureLocation(mPupilValueTexture)
        registerTextureLocation(mPupilTexture)

    }

    private fun drawRightEye() {

        val md = mFaceParameter!!

        val lmk137=md.landMark137 ?: return

        val rightLmkCenter = PointF(lmk137[104] * ratioWidth, lmk137[241] * ratioHeight) //右眼(瞳孔)中心点
        // Same construction as the left eye, using the right-eye landmarks 104, 105 and 113 with
        // their y values 137 entries later.
        val dst = (hypot((ratioWidth * (lmk137[105] - lmk137[113])).toDouble(), (ratioHeight * (lmk137[242] - lmk137[250])).toDouble()).toFloat() / 3.6f)//半径
        val rptl = PointF(rightLmkCenter.x + dst, rightLmkCenter.y + dst)
        val rpbl = PointF(rightLmkCenter.x - dst, rightLmkCenter.y + dst)
        val rpbr = PointF(rightLmkCenter.x - dst, rightLmkCenter.y - dst)
        val rptr = PointF(rightLmkCenter.x + dst, rightLmkCenter.y - dst)

        val eyeFacePosition = floatArrayOf(
            2.0f * (rpbr.x / width) - 1.0f, 1.0f - 2.0f * (rpbr.y / height),
            CommonUtils.unmapRange(rpbl.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (rpbl.y / height),
            CommonUtils.unmapRange(rptr.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (rptr.y / height),
            CommonUtils.unmapRange(rptl.x, width.toFloat(), 2f, 1f), 1.0f - 2.0f * (rptl.y / height))

        val textureCoordinate = floatArrayOf(
            rpbr.x / width, 1.0f - rpbr.y / height,
            rpbl.x / width, 1.0f - rpbl.y / height,
            rptr.x / width, 1.0f - rptr.y / height,
            rptl.x / width, 1.0f - rptl.y / height)

        clearTris()
        registerTriLocation(eyeFacePosition)
        registerTriLocation(textureCoordinate)
        // Uses the untransposed mask layout.
        registerTriLocation(textureCoordinateRight)

        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mLookupTexture)
        registerTextureLocation(mPupilValueTexture)
        registerTextureLocation(mPupilTexture)
    }

    private fun initTexture() {
        // Decodes when there is no lookup texture yet or a new path was set; an existing texture
        // id gets the new pixels uploaded instead of being replaced.
        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookup)){
            val mmLookup = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmLookup, mLookupPath)
            if (mLookupTexture != 0) {
                TextureHelper.loadDataToTexture(mLookupTexture, mmLookup)
            } else {
                mLookupTexture = TextureHelper.bitmapToTexture(mmLookup)
            }
            // The lookup image size becomes the width and height uniforms.
            setDrawable(mmLookup.width.toFloat(), mmLookup.height.toFloat())
        }

        // The mask loads only while its id is 0; destroy is the only place that resets it, so a
        // new pupil path takes effect only after destroy.
        if (mPupilTexture == 0 && !TextUtils.isEmpty(mPupilPath)) {
            val mmPupil = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmPupil, mPupilPath)
            if (mPupilTexture != 0) {
                TextureHelper.loadDataToTexture(mPupilTexture, mmPupil)
            } else {
                mPupilTexture = TextureHelper.bitmapToTexture(mmPupil)
            }
        }

    }

    /**
     * Deletes only the two textures decoded here and zeroes their ids so initTexture would load
     * them again; mPupilValueTexture is left alone.
     */
    override fun destroy() {
        super.destroy()
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }

        if (mPupilTexture != 0){
            GLES20.glDeleteTextures(1,  intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }

    }


    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // A null info leaves the ratios unchanged.
        mmcvInfo ?: return
        ratioWidth = 1.0f
        ratioHeight = 1.0f
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    fun setLookupPath(path: String)  {
        mLookupPath = path
        changeLookup = true
    }

    fun setPupilTexture(texture: Int?) {
        // A null texture keeps the previous threshold texture.
        texture ?: return
        mPupilValueTexture = texture
    }

    fun setEyeClosed(eyeClose: Boolean) {
        mEyeClosed = eyeClose
    }

    fun setLeftEye(leftEye: Boolean) {
        mLeftEye = leftEye
    }

    override fun setIntensityValue(intensity:Float) {
        // For example, 1.0 becomes 0.7.
        mIntensity = 0.7f * intensity
    }

    fun setDrawable(width: Float, height: Float) {
        mDrawableWidth = width
        mDrawableHeight = height
    }

    override fun getSubFrameShader(): String {
        // Each helper call takes the text that begins the next line as its last argument, so these
        // calls must stay in this order for the source to be valid.
        val sb = CommonUtils.buildString("precision highp float;\n", "uniform sampler2D ")

        //base uniform
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 0, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 1, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 2, ";\n", "uniform sampler2D ")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 3, ";\n", "varying vec2 ")

        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, sb, 0, ";\n", "varying vec2 ")
        //user uniform
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, sb, 1, ";\n", "uniform float intensity;\n")

        CommonUtils.appendStrings(sb,
            "uniform int eyeClosed;\n",
            "uniform int leftEye;\n",
            "uniform float width;\n",
            "uniform float height;\n")
        sb.append("\n")

        sb.append(FilterMethodHelper.colorLookup2DSquareLUT())
        sb.append("\n")

        sb.append("void main() {\n")
        // The threshold texel is read at (0.5, 0.5) for the left eye and at (0.5, 1.5) for the
        // right.
        sb.append("    bool isLeftEye = leftEye == 1 ? true : false;\n")
        sb.append("    vec4 color = texture2D(")
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, sb, 0, ", ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, sb, 0, ");\n", "    vec4 mask = texture2D(")
        CommonUtils.appendTextureBaseUniform(BasicProgram.Companion, sb, 3, ", ")
        CommonUtils.appendVaryingTexcoord(BasicProgram.Companion, sb, 1, ");\n",
            "    vec2 pupilValueCoordinate = isLeftEye ? vec2(0.5, 0.5) : vec2(0.5, 1.5);\n")
        sb.append("    float pupilValue = texture2D(")
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 2, ", pupilValueCoordinate).r;\n",
            "    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n") //灰度值参数 RGB

        // A pixel counts as pupil when its luminance minus the threshold is below 0.01. Luminance
        // 0.2 with threshold 0.25 gives -0.05, so maskS is 1. Near-black pixels, with every
        // channel under 0.1, are lifted to grey 0.1 before the lookup.
        CommonUtils.appendStrings(sb,
            "    float pupilMask = dot(color.rgb, lumCoeff) - pupilValue;\n",
            "    float maskS = (pupilMask < 0.01 ? 1.0 : 0.0);\n",
            "    vec4 origin = all(bvec3(color.r < 0.1, color.g < 0.1, color.b < 0.1)) ? vec4(vec3(0.1), 1.0) : color;\n",
            "    vec4 inputColor = colorLookup2DSquareLUT(origin, 64, intensity, ")
        // The blend weight is (1 - mask.r) * maskS: where the mask is white the original stays,
        // and mask.r 0.25 on a pupil pixel gives 75% lookup colour.
        CommonUtils.appendTextureBaseUniformPair(BasicProgram.Companion, sb, 1, ", width, height);\n",
            "    vec4 r = mix(color, inputColor, (1.0 - mask.r) * maskS);\n")

        // A closed eye outputs the sampled frame colour unchanged, skipping the recolour.
        CommonUtils.appendStrings(sb,
            "    if (eyeClosed == 1) {\n",
            "        gl_FragColor = color;\n",
            "    } else {\n",
            "        gl_FragColor = r;\n")

        return CommonUtils.appendToString(sb, "    }\n", "}\n")
    }
}

/*
 * Applies a face-region skin effect as a three-input GL filter, running one of two passes chosen
 * by `type` (STEP_FIRST or STEP_SECOND). On each frame, newTextureReady sizes the active
 * SkinExtendProgram and loads the mask texture if it is not loaded yet. passShaderValues feeds the
 * first-pass uniforms, and drawSub runs the base draw before drawing the active program once per
 * detected face. For each face, drawSub converts the 137-point landmarks into clip-space vertices
 * and 0..1 texture coordinates and binds the input textures. Face data arrives through setMMCVInfo
 * and is only read at the next draw; with no info or zero faces, only the base draw happens.
 */
package com.mm.mediasdk.filters.skin

import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.TextureHelper
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.doki.media.FaceTriangulation
import java.nio.ByteBuffer
import project.android.imageprocessing.filter.MultiInputFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * 磨皮扩展滤镜类
 */
class SkinExtendFilter(var type: Int) : MultiInputFilter(3), FaceDetectInterface {

    /**
     * First-pass program built from the FACE_137 triangulation indexes; the `!!` calls throw if
     * the entity or its indexes are missing, and construction happens on first access.
     */
    val skinExtendProgram by lazy {
        val indexes = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!;
        SkinExtendProgram(indexes, false, 3, 1);
    }
    /**
     * Second-pass counterpart; in drawSub it receives three triangle arrays and four textures,
     * where the first pass gets two arrays and three textures.
     */
    val skinExtendProgramMask by lazy {
        val indexes = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!;
        SkinExtendProgram(indexes, true, 4, 2);
    }

    private val fullAmount: Float
        get() = skinSmooth

    /**
     * Scales the mask-pass amounts, e.g. eyesAreaAmount 1.0 becomes 0.9 in the blurAlpha array.
     */
    val MASK_RATIO = 0.90f
    /**
     * Overwritten on every passShaderValues call, so values assigned from outside do not survive a
     * frame.
     */
    var blurAlpha = 1f
    /**
     * Recomputed per frame as one texel, e.g. width 720 gives 1/720 ≈ 0.00139, then copied into
     * the program in drawSub.
     */
    var widthOffset = 0f
    var heightOffset = 0f
    var skinSmooth = 0f
    var sharpen = 0.05f
    var eyesAreaAmount:Float = 0f
    var nasolabialFoldsAmount:Float = 0f

    /**
     * These handles are looked up only for STEP_FIRST; for STEP_SECOND they stay 0 and are never
     * used.
     */
    var handlerFirst: Int = 0
    var handlerBlurAlpha: Int = 0
    var handlerWidthOffset: Int = 0
    var handlerHeightOffset: Int = 0
    var handlerSharpen: Int = 0
    /**
     * 0 means no mask loaded; newTextureReady retries while it stays 0.
     */
    var maskTexture = 0
    var mmcvInfo: MMCVInfo? = null

    //频率
    var handlerRangeValue:Int = 0 //频率
    var handlerRangeBlur:Int = 0 //blur的alpha

    companion object {
        const val TAG = "SkinExtendFilter"
        val UNIFORM_SHARPEN = "sharpen"
        val UNIFORM_WIDTH_OFFSET = "widthOffset"
        val UNIFORM_HEIGHT_OFFSET = "heightOffset"
        val UNIFORM_BLUR_ALPHA = "blurAlpha"
        val UNIFORM_FREQUENCY_RANGE_VALUE = "frequencyRangeValue"
        val UNIFORM_FREQUENCY_RANGE_BLUR = "frequencyRangeBlur"

        val UNIFORM_FIRST = "first"
        val STEP_FIRST = 1
        val STEP_SECOND = 2
    }

    /**
     * Only the program matching `type` is destroyed, so the other lazy program is not created just
     * to be torn down.
     */
    override fun destroy() {
        super.destroy();
        if (type == STEP_FIRST) {
            skinExtendProgram.destroy();
        } else if (type == STEP_SECOND) {
            skinExtendProgramMask.destroy();
        }
        if (maskTexture != 0) {
            val tmp = intArrayOf(maskTexture);
            GLES20.glDeleteTextures(1, tmp, 0);
            maskTexture = 0;
        }
    }

    override fun drawSub() {
        super.drawSub()
        var cvInfo = mmcvInfo;
        // Without detection info or faces, nothing beyond the base draw is rendered.
        if (cvInfo == null || cvInfo.maxFaceCnt <= 0) {
            return;
        }

        if (type == STEP_FIRST) {
            val maxFaceCnt = cvInfo.maxFaceCnt
            if (maxFaceCnt <= 0) {
                return
            }

            for (index in 0 until  maxFaceCnt) {
                skinExtendProgram.widthOffset = widthOffset;
                skinExtendProgram.heightOffset = heightOffset;
                // Only the first component carries an amount in this pass: the raw skinSmooth
                // value, not the 0.3 cap used for the shader uniform.
                skinExtendProgram.blurAlpha = floatArrayOf(skinSmooth, 0f, 0f
                );
                // Triangle data is rebuilt for every face: clip-space positions first, then the
                // same landmarks as texture coordinates.
                skinExtendProgram.clearTris();
                skinExtendProgram.registerTriLocation(
                    landMarkToVertexPoint(cvInfo.getFaceAttributeInfo(index).landmarks137,
                        width, height, null))
                skinExtendProgram.registerTriLocation(
                    landMarkToPoint(cvInfo.getFaceAttributeInfo(index).landmarks137,
                        width, height, null));
                skinExtendProgram.clearTextures();
                // Texture order is the frame input followed by the filter's two other inputs,
                // matching MultiInputFilter(3).
                skinExtendProgram.registerTextureLocation(texture_in);
                skinExtendProgram.registerTextureLocation(texture[0]);
                skinExtendProgram.registerTextureLocation(texture[1]);
                skinExtendProgram.drawFrame();
            }
        } else if (type == STEP_SECOND) {

            val maxFaceCnt = cvInfo.maxFaceCnt
            if (maxFaceCnt <= 0) {
                return
            }

            for (index in 0 until maxFaceCnt) {
                skinExtendProgramMask.widthOffset = widthOffset;
                skinExtendProgramMask.heightOffset = heightOffset;
                // Components are the eye-area amount, then the nasolabial-fold amount, each scaled
                // by MASK_RATIO; the third is unused here.
                skinExtendProgramMask.blurAlpha = floatArrayOf(
                    MASK_RATIO * eyesAreaAmount,
                    MASK_RATIO * nasolabialFoldsAmount,
                    0f
                )
                skinExtendProgramMask.clearTris();
                skinExtendProgramMask.registerTriLocation(
                    landMarkToVertexPoint(cvInfo.getFaceAttributeInfo(index).landmarks137,
                        width, height, null));
                skinExtendProgramMask.registerTriLocation(
                    landMarkToPoint(cvInfo.getFaceAttributeInfo(index).landmarks137,
                        width, height, null));
                // The third array is the fixed source landmark set, the same for every face; `!!`
                // throws if it is absent.
                skinExtendProgramMask.registerTriLocation(
                    FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!);
                skinExtendProgramMask.clearTextures();
                skinExtendProgramMask.registerTextureLocation(texture_in);
                skinExtendProgramMask.registerTextureLocation(texture[0]);
                skinExtendProgramMask.registerTextureLocation(texture[1]);
                // maskTexture can still be 0 here if the mask file failed to decode.
                skinExtendProgramMask.registerTextureLocation(maskTexture);
                skinExtendProgramMask.drawFrame();
            }
        }

    }

    /**
     * The first pass uses the kernel shader; any other type gets a plain copy of
     * inputImageTexture0.
     */
    override fun getFragmentShader(): String {
        if (type == STEP_FIRST) {
            return KERNEL_FILTER_FRAGMENT_SHADER;
        } else if (STEP_SECOND == type) {
            return """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
void main(){
   gl_FragColor = texture2D(inputImageTexture0,textureCoordinate);
}
""";
        }
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
void main(){
   gl_FragColor = texture2D(inputImageTexture0,textureCoordinate);
}
""";

    }

    /**
     * glGetUniformLocation returns -1 for names the shader does not use, and GL ignores glUniform
     * calls on -1, so a missing uniform is silent.
     */
    override fun initShaderHandles() {
        super.initShaderHandles();
        if (type == STEP_FIRST) {
            handlerBlurAlpha = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLUR_ALPHA);
            handlerWidthOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_WIDTH_OFFSET);
            handlerHeightOffset = GLES20.glGetUniformLocation(programHandle, UNIFORM_HEIGHT_OFFSET);
            handlerSharpen = GLES20.glGetUniformLocation(programHandle, UNIFORM_SHARPEN);
            handlerFirst = GLES20.glGetUniformLocation(programHandle, UNIFORM_FIRST);
            handlerRangeValue = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_VALUE); //频率
            handlerRangeBlur = GLES20.glGetUniformLocation(programHandle, UNIFORM_FREQUENCY_RANGE_BLUR); //blur的alpha

        }

    }

    /**
     * Creates a linear-filtered, edge-clamped texture and uploads info's RGBA bytes at info's
     * size; with null info or data, the texture is created with no image. The caller owns the
     * returned name, and the texture is left bound.
     */
    fun bitmapToTexture(info: MMFrameInfo?): Int {
        val texture = IntArray(1)
        GLES20.glGenTextures(1, texture, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0])
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        if (info?.dataPtr != null) {
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, info.width, info.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(info.dataPtr)
            )
        }
        return texture[0]
    }

    /**
     * Input holds all x values then all y values; output interleaves them normalized to 0..1 with
     * y flipped. Example: width 720, height 1280, point (360, 320) gives (0.5, 0.75). A passed-in
     * result must be at least landmarks.size long.
     */
    fun landMarkToPoint(landmarks: FloatArray, width: Int, height: Int, result: FloatArray?): FloatArray {
        var ret: FloatArray
        if (result == null) {
            ret = FloatArray(landmarks.size);
        } else {
            ret = result;
        }
        for (i in 0 until landmarks.size / 2) {
            ret[i * 2] = landmarks[i] / width;
            ret[i * 2 + 1] = 1.0f - landmarks[i + landmarks.size / 2] / height;
        }
        return ret;
    }

    /**
     * Same layout, mapped to clip space -1..1 with y negated: (360, 320) on 720x1280 gives x = 0,
     * y = -(0.5 - 1) = 0.5.
     */
    fun landMarkToVertexPoint(landmarks: FloatArray, width: Int, height: Int, result: FloatArray?): FloatArray {
        var ret: FloatArray
        if (result == null) {
            ret = FloatArray(landmarks.size)
        } else {
            ret = result
        }

        for (i in 0 until landmarks.size / 2) {
            ret[i * 2] = landmarks[i] / width * 2 - 1.0f
            ret[i * 2 + 1] = -(landmarks[i + landmarks.size / 2] / height * 2.0f - 1f)
        }
        return ret;
    }

    /**
     * Program size is set before super.newTextureReady hands the frame on, so the face draw uses
     * the current dimensions.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        if (type == STEP_FIRST) {
            skinExtendProgram.width = width
            skinExtendProgram.height = height
        } else if (type == STEP_SECOND) {
            skinExtendProgramMask.width = width;
            skinExtendProgramMask.height = height;
        }
        // The mask is decoded on the first frame where it can be loaded, and reused until destroy
        // deletes it and resets the handle to 0.
        if (maskTexture == 0) {
            // A null bitmap leaves maskTexture at 0, so decoding is attempted again on the next
            // frame.
            val bitmap  = BitmapFactory.decodeFile(FilterResourceLoadHelper.loadSkinSmoothMask())
            if (bitmap != null) {
                maskTexture = TextureHelper.bitmapToTexture(bitmap);
                // The bitmap is recycled once its pixels are in the GL texture.
                bitmap.recycle();
            }
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // The blur uniform is capped: skinSmooth 0.5 sends 0.3, 0.2 sends 0.2; the second pass
        // always gets 0.
        blurAlpha = if (type == STEP_FIRST) Math.min(fullAmount, 0.3f) else 0f
        widthOffset = 1.0f / width
        heightOffset = 1.0f / height
        if (type == STEP_FIRST) {
            GLES20.glUniform1i(handlerFirst, if (type == STEP_FIRST) 1 else 0);
            GLES20.glUniform1f(handlerSharpen, sharpen)
            GLES20.glUniform1f(handlerBlurAlpha, blurAlpha)
            GLES20.glUniform1f(handlerWidthOffset, widthOffset)
            GLES20.glUniform1f(handlerHeightOffset, heightOffset)
            GLES20.glUniform4f(handlerRangeValue, 0.2f,0.5f,0.9f,0.9f) //频率区间
            GLES20.glUniform4f(handlerRangeBlur, 1f,0.9f,0.5f,0.08f) //频率blur alpha值
        }
    }

    /**
     * Stores the reference only; drawSub reads it at the next draw, and null skips the face pass.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }
}

/*
 * Adds a face-sized texture of signed colour offsets onto the camera frame, only inside the region
 * that an affine transform maps onto that face image. A producer calls setBgrArray with the bytes,
 * a 2x3 transform and the background size. Later, passShaderValues runs on the GL thread: it turns
 * the pending bytes into a texture on unit 1 and passes the matrix, sizes and intensity to the
 * fragment shader. Both methods lock on the filter instance, and the changed flag marks a pending
 * swap. The face image side is 592 when align592 is set, else 256.
 */
package com.talvetra.camerax.media.filter.skinsmooth

import android.opengl.GLES20
import app.geometry.Matrix3
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import project.android.imageprocessing.filter.BasicFilter

class SmoothSkinFilterV2(private val align592: Boolean) : BasicFilter(), FaceDetectInterface{

    companion object {
        const val FACE_SIZE = 256
        const val FACE_ALIGN_SIZE = 592
    }

    /**
     * -1 means no texture exists. The GL thread replaces it whenever new bytes arrive.
     */
    private var smoothTexture = -1
    private var smoothTextureHandler = -1
    var smoothIntensity = 0.0f
    private var bgrArray: ByteArray? = null
    private var changed = AtomicBoolean(false)
    private val affineMat3x3: Matrix3 by lazy {
        Matrix3()
    }
    private var mmcvInfo: MMCVInfo? = null


    /**
     * Zero means the shader's background size falls back to the filter's own width and height.
     */
    private var filterWidth: Int = 0
    private var filterHeight: Int = 0

    /**
     * Creates a new texture on unit 1 from tightly packed 3-byte texels and leaves it bound there.
     * bgr must hold at least side*side*3 bytes, for example 256*256*3 = 196608. Rows of 768 or
     * 1776 bytes are multiples of 4, which matches OpenGL's default unpack alignment. The caller
     * must delete the returned name.
     */
    private fun byteArrayToBGRTexture(bgr: ByteArray, FACE_SIZE: Int, FACE_SIZE1: Int): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, FACE_SIZE, FACE_SIZE1, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE,
            ByteBuffer.wrap(bgr)
        )
        return textures[0]
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        smoothTextureHandler = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
    }

    override fun passShaderValues() {
        synchronized(this) {
        // Runs on the first frame and after each setBgrArray. The old texture is deleted before
        // the new bytes are checked. So if setBgrArray passed null, the texture stays -1, changed
        // stays true, and this block repeats every frame.
        if (smoothTexture == -1 || changed.get()) {
            if (smoothTexture != -1) {
                GLES20.glDeleteTextures(1, intArrayOf(smoothTexture), 0)
                smoothTexture = -1
            }
            if (bgrArray != null) {
                val faceSize = if (align592) FACE_ALIGN_SIZE else FACE_SIZE
                smoothTexture = byteArrayToBGRTexture(bgrArray!!, faceSize, faceSize)
                // Clearing the array marks the upload done, so later frames reuse this texture
                // until setBgrArray is called again.
                bgrArray = null
                changed.set(false)
            }
        }

        if (smoothTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, smoothTexture)
            GLES20.glUniform1i(smoothTextureHandler, 1)
        }

        super.passShaderValues()
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(programHandle, "affineMat"), 1, false, affineMat3x3.values  , 0)
        }
        // With no texture (0 or -1) the offset is scaled to zero, so frames drawn before the first
        // upload show the input unchanged.
        GLES20.glUniform1f(
            GLES20.glGetUniformLocation(programHandle, "intensity"),
            if (smoothTexture <= 0) 0.0f else smoothIntensity)
        if(filterWidth == 0){
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle,"bgWidth"),width.toFloat())
        }else{
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle,"bgWidth"),filterWidth.toFloat())
        }

        if(filterHeight == 0){
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle,"bgHeight"),height.toFloat())
        }else{
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle,"bgHeight"),filterHeight.toFloat())
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "smoothSize"), (if (align592) FACE_ALIGN_SIZE else FACE_SIZE).toFloat())
    }

    @Synchronized
    fun setBgrArray(bgrArray: ByteArray?, affineMatrixArray: FloatArray?, filterWidth: Int, filterHeight: Int) {
        // A null matrix keeps the previous transform, while the bytes and sizes are always
        // replaced.
        if (affineMatrixArray != null) {
            // a 2x3 affine transform fills the first two columns of the identity matrix
            affineMat3x3.setIdentity()
            affineMat3x3.setAt(0, 0, affineMatrixArray[0])
            affineMat3x3.setAt(1, 0, affineMatrixArray[1])
            affineMat3x3.setAt(2, 0, affineMatrixArray[2])
            affineMat3x3.setAt(0, 1, affineMatrixArray[3])
            affineMat3x3.setAt(1, 1, affineMatrixArray[4])
            affineMat3x3.setAt(2, 1, affineMatrixArray[5])
        }
        this.bgrArray = bgrArray
        this.filterWidth = filterWidth;
        this.filterHeight = filterHeight;
        changed.set(true)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    /**
     * Each output pixel is flipped vertically, scaled to background pixels, moved through
     * affineMat with a half-pixel shift and then divided by smoothSize. For example, with an
     * identity matrix, smoothSize 256 and pixel (128.5, 64.5), faceCoord is (0.5, 0.25), which
     * lies inside the face. Each texel channel minus 0.5, times intensity, is added to the frame,
     * so byte 128 adds almost nothing. Channels are read in b, g, r order. Pixels mapping outside
     * 0..1 keep the input colour.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "                uniform sampler2D inputImageTexture0;\n" +
                "                uniform sampler2D inputImageTexture1;\n" +
                "                uniform float intensity;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "\n" +
                "                uniform float bgWidth;\n" +
                "                uniform float bgHeight;\n" +
                "                uniform float smoothSize;\n" +
                "                uniform mat3 affineMat;\n" +
                "\n" +
                "                void main(){\n" +
                "                    vec4 color1 = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "                    vec4 color2 = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "                    vec2 pixelCoord = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * vec2(bgWidth, bgHeight);\n" +
                "                    vec2 faceCoord = ((affineMat * vec3(pixelCoord.x - 0.5, pixelCoord.y - 0.5, 1)).xy + vec2(0.5, 0.5))/ vec2(smoothSize, smoothSize);\n" +
                "                    if (faceCoord.x <= 1.0 && faceCoord.y <= 1.0 && faceCoord.x >= 0.0 && faceCoord.y >= 0.0) {\n" +
                "                        vec4 faceBGRColor = texture2D(inputImageTexture1, faceCoord);\n" +
                "                        vec3 smoothFaceRGBColor = vec3((faceBGRColor.b - 0.5) * intensity, (faceBGRColor.g - 0.5) * intensity, (faceBGRColor.r - 0.5) * intensity);\n" +
                "                        gl_FragColor = vec4(color1.rgb + smoothFaceRGBColor, 1.0);\n" +
                "                    } else {\n" +
                "                        gl_FragColor = color1;\n" +
                "                    }\n" +
                "                }\n" +
                "                "
    }
}

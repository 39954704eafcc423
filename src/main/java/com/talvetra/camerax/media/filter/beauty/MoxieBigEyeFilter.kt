/*
 * Callers feed it through setMMCVInfo, setBeautyFace (which picks the face index) and setEyeScale.
 * On each draw, isDrawProgram checks for a nonzero scale and a usable landmark set, then
 * programPassShaderValues computes both eye centres and one shared radius and registers a
 * full-frame strip with the input texture. The program is added once, at construction.
 */
package com.talvetra.camerax.media.filter.beauty

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.program.BigEyeProgram

/**
 * Enlarges both eyes of one face of the frame: BigEyeProgram magnifies a circle around each eye
 * centre, taken from the face's 104 landmarks. Draws nothing extra at scale 0 or with no face.
 */
class MoxieBigEyeFilter : BasicProgramFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * Created on first use, which is the init block below.
     */
    private val bigEyeProgram by lazy { BigEyeProgram() }

    private var mmcvInfo: MMCVInfo? = null
    private var faceIndex = 0
    private var eyeScale = 0f

    // full frame as a triangle strip: positions, then texture coordinates
    private val quadPositions = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    private val quadTexCoords = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    init {
        bigEyeProgram.setDrawType(GLES20.GL_TRIANGLE_STRIP)
        addProgram(bigEyeProgram)
    }

    fun setEyeScale(scale: Float) {
        eyeScale = scale
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    override fun setBeautyFace(level: Int) {
        // The level argument is used as the face index into the landmark info.
        faceIndex = level
    }

    /**
     * A usable set has at least 208 floats, 104 x values followed by 104 y values; anything
     * shorter is treated as no face.
     */
    private fun landmarks(): FloatArray? =
        mmcvInfo?.getFaceAttributeInfo(faceIndex)?.info?.landmarks_104_?.takeIf { it.size >= 208 }

    override fun isDrawProgram(): Boolean = eyeScale != 0f && landmarks() != null

    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        val landmark104 = landmarks() ?: return
        // x values first, y values at offset 104; y is flipped to the shader's bottom-up origin
        val leftAx = landmark104[39]
        val leftAy = landmark104[143]
        val rightAx = landmark104[45]
        val rightAy = landmark104[149]
        val leftBx = landmark104[51]
        val leftBy = landmark104[155]
        val rightBx = landmark104[57]
        val rightBy = landmark104[161]
        // Each centre is the midpoint of two landmarks, points 39 and 45 for one eye and 51 and 57
        // for the other; e.g. x values 100 and 140 give a centre x of 120.
        bigEyeProgram.centerLeft[0] = (leftAx + rightAx) / 2
        // Example: with height 720 and a mean y of 300, the centre y is 420.
        bigEyeProgram.centerLeft[1] = height - (leftAy + rightAy) / 2
        bigEyeProgram.centerRight[0] = (leftBx + rightBx) / 2
        bigEyeProgram.centerRight[1] = height - (leftBy + rightBy) / 2
        // radius from the mean eye width, as the doki big-eye filter does
        val distance = (Math.hypot((leftAx - rightAx).toDouble(), (leftAy - rightAy).toDouble()) +
                Math.hypot((leftBx - rightBx).toDouble(), (leftBy - rightBy).toDouble())) / 2
        // Example: eye widths of 40 and 44 give a distance of 42, and both radii become 33.6.
        bigEyeProgram.radiusLeft = (distance * 0.8).toFloat()
        bigEyeProgram.radiusRight = bigEyeProgram.radiusLeft
        // An eye scale of 1 passes 0.2 to the program.
        bigEyeProgram.scale = eyeScale * 0.2f
        bigEyeProgram.clearTris()
        // Positions are registered before texture coordinates, the same order as the two quad
        // arrays.
        bigEyeProgram.registerTriLocation(quadPositions)
        bigEyeProgram.registerTriLocation(quadTexCoords)
        bigEyeProgram.clearTextures()
        bigEyeProgram.registerTextureLocation(texture_in)
    }
}

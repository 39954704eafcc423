/*
 * Enlarges the eyes of each detected face by loading landmark-based centers, radii, strength and
 * head roll into one shared EyesProgram. Faces arrive through setFaceParameter or
 * setFaceParameters. Drawing runs only when isDrawProgram sees faces and no capture.
 * adjustDrawProgram queues the program once per face, and programPassShaderValues then reloads its
 * uniforms, triangles and input texture for the face at that index.
 */
package com.talvetra.doki.filter.beauty

import android.graphics.PointF
import android.opengl.GLES30

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.filter.beauty.program.EyesProgram
import com.talvetra.doki.media.entity.FaceParameter

class BigEyeFilter : BasicProgramFilter(), FaceDetectInterface, MultipleFaceParameterInterface, SingleFaceParameterInterface {

    var centerLeft = FloatArray(2)
    var centerRight = FloatArray(2)
    val leftLandmarkA = PointF(0f, 0f)
    val rightLandmarkA = PointF(0f, 0f)
    val leftLandmarkB = PointF(0f, 0f)
    val rightLandmarkB = PointF(0f, 0f)
    var radiusLeft = 0f
    var radiusRight = 0f
    var roll = 0f
    var scale = 0f
    var eyeHeightScale = 0f

    val eyesProgram by lazy { EyesProgram() }

    var mmcvInfo: MMCVInfo? = null

    private var faceParameters: MutableCollection<FaceParameter>? = null
    /**
     * When true, isDrawProgram returns false, so no eye pass runs.
     */
    var isCapturing = false

    init {
        eyesProgram.setDrawType(GLES30.GL_TRIANGLES)
        addProgram(eyesProgram)
    }

    /**
     * Queues one entry per face, so the pass index given to programPassShaderValues is a face
     * index. faceParameters must already be set.
     */
    override fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
        drawlist.clear()
        for (i in faceParameters!!.indices) {
            drawlist.add(eyesProgram)
        }
    }

    override fun destroy() {
        super.destroy()
        mmcvInfo = null
    }

    override fun isDrawProgram(): Boolean {
        return !isCapturing && faceParameters != null && !faceParameters!!.isEmpty()
    }

    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        val parameter = faceParameters!!.elementAt(index)
        if (parameter.faceArray == null || parameter.faceArray!!.isEmpty()) {
            return
        }
        if (parameter.landMark104 == null || parameter.landMark104!!.isEmpty()) {
            return
        }
        if (mmcvInfo == null) {
            return
        }
        // landmark104 holds all x values first, followed by the y values at offset 104
        val landmark104 = parameter.landMark104!!
        leftLandmarkA.x = landmark104[39]
        leftLandmarkA.y = landmark104[143]
        rightLandmarkA.x = landmark104[45]
        rightLandmarkA.y = landmark104[149]
        // Each center is the midpoint of two landmarks, with y flipped against the frame height,
        // e.g. y values 100 and 120 at height 720 give 610.
        centerLeft[0] = (leftLandmarkA.x + rightLandmarkA.x) / 2
        centerLeft[1] = height - (leftLandmarkA.y + rightLandmarkA.y) / 2
        leftLandmarkB.x = landmark104[51]
        leftLandmarkB.y = landmark104[155]
        rightLandmarkB.x = landmark104[57]
        rightLandmarkB.y = landmark104[161]
        centerRight[0] = (leftLandmarkB.x + rightLandmarkB.x) / 2
        centerRight[1] = height - (leftLandmarkB.y + rightLandmarkB.y) / 2
        // The mean of the two landmark-pair distances, e.g. 40 and 50 give 45, which radiusLeft
        // later scales by 0.8 to 36.
        val distance = ((Math.hypot((leftLandmarkA.x - rightLandmarkA.x).toDouble(), (leftLandmarkA.y - rightLandmarkA.y).toDouble())
                + Math.hypot((leftLandmarkB.x - rightLandmarkB.x).toDouble(), (leftLandmarkB.y - rightLandmarkB.y).toDouble())) / 2)
        // abs(eulerAngles[1]) of 0 gives 1, 30 gives 0.5, and 60 or more clamps to 0, so
        // exp(angle_scale - 1) falls from 1 to about 0.37 as yaw grows.
        val angle_scale = 1 - Math.min(Math.abs(parameter.eulerAngles!![1]) / 60.0, 1.0)
        scale = (parameter.xCameraWarpLevelParams.eye_size_ * 0.2f * Math.exp((angle_scale - 1).toDouble())).toFloat()
        eyeHeightScale =
            (parameter.xCameraWarpLevelParams.eyeHeight * 0.2f * Math.exp((angle_scale - 1).toDouble())).toFloat()
        // Degrees to radians, e.g. 90 becomes about 1.571.
        roll = (parameter.eulerAngles!![2] / 360 * Math.PI * 2).toFloat()
        radiusLeft = (distance * 0.8).toFloat()
        radiusRight = radiusLeft
        eyesProgram.centerLeft = centerLeft
        eyesProgram.centerRight = centerRight
        eyesProgram.radiusLeft = radiusLeft
        eyesProgram.radiusRight = radiusRight
        eyesProgram.scale = scale
        eyesProgram.roll = roll
        eyesProgram.eyeHeightScale = eyeHeightScale
        // The one program is reused for every face, so old triangles and textures are cleared
        // before registering new ones.
        eyesProgram.clearTris()
        eyesProgram.registerTriLocation(parameter.faceArray!![0])
        eyesProgram.registerTriLocation(parameter.faceArray!![1])
        eyesProgram.clearTextures()
        eyesProgram.registerTextureLocation(texture_in)
    }

    /**
     * Appends to a lazily created list. After setFaceParameters this adds to the caller's
     * collection, since that call keeps the reference.
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        if (faceParameters == null) {
            faceParameters = ArrayList<FaceParameter>()
        }
        faceParameters!!.add(faceParameter)
    }

    override fun setFaceParameters(faceParameter: MutableCollection<FaceParameter>) {
        faceParameters = faceParameter
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }
}

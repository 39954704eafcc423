/*
 * Bends the eyebrows of one detected face during a GL filter pass. When face data is present,
 * drawSub first draws the input texture as a full quad. It then draws a triangle mesh over the
 * chosen face in which landmark vertices sample their own location, while the extra eyebrow
 * vertices are drawn at target positions but sample the texture at source positions. Face data
 * comes through setMMCVInfo and setBeautyFace, and eyebrow points come through sourceLandmarks and
 * targetLandmarks. All of these must be set before drawSub runs. An optional debug pass then draws
 * the source points in green and the target points in red.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.Delaunator
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface

import java.nio.ByteBuffer
import java.nio.ByteOrder

import project.android.imageprocessing.filter.BasicFilter

class EyebrowFilter : BasicFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    companion object {
        const val TAG = "EyebrowFilter"
    }

    /**
     * When false, drawSub only runs the base class's drawSub.
     */
    var enable: Boolean = true

    // 人脸信息
    var mmcvInfo: MMCVInfo? = null

    // 当前脸人脸框index
    var faceIndex: Int = 0

    // 眉毛原始位置
    var sourceLandmarks: MutableList<EyebrowLandmark>? = null

    // 眉毛目标位置
    var targetLandmarks: MutableList<EyebrowLandmark>? = null

    // 用于调试绘制边框，当前只支持一张人脸绘制
    var drawEyebrowBorder: Boolean = false

    /**
     * Recomputed on every eyebrow draw and used to normalize the eyebrow landmarks in both the
     * mesh and the debug pass. Face landmarks are normalized with mmcvInfo's width and height
     * instead.
     */
    private var realWidth = 0
    private var realHeight = 0

    // 原视频帧尺寸（设置出来用于计算），不设置出来为空
    var oriSize: FloatArray? = null
        set(value) {
            // 检验字段正确性，不正确就不设置
            if (value != null) {
                MDLog.i(TAG, "oriSize change: $value", null)
                // Arrays whose size is not 2 are ignored and the previous value is kept. Null is
                // always accepted and clears the override.
                if (value.size == 2) field = value
            } else {
                field = value
            }
        }

    override fun drawSub() {
        // Falls back to the base drawing when the filter is disabled or no face list or face is
        // available.
        if (!enable || mmcvInfo == null || mmcvInfo?.videoInfo == null
                || mmcvInfo?.videoInfo?.facesinfo_ == null || mmcvInfo!!.videoInfo.facesinfo_.isEmpty()) {
            super.drawSub()
            return
        }

        // A set oriSize takes precedence over the detector's frame size for scaling the eyebrow
        // points.
        if (oriSize == null) {
            realWidth = mmcvInfo!!.width
            realHeight = mmcvInfo!!.height
        } else {
            realWidth = oriSize!![0].toInt()
            realHeight = oriSize!![1].toInt()
        }

        MDLog.i(TAG, "drawSub is called, realWidth:$realWidth, realHeight:$realHeight", null)

        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programHandle)
        passShaderValues()

        // The full quad is drawn first so pixels outside the face mesh keep the original image,
        // and the mesh then overwrites the face region.
        drawOriginTexture()
        drawFaceEyebrow()
        disableDrawArray()

        // Runs after the mesh so the points appear on top of the warped result.
        drawEyebrowDebugBorder()
    }

    private fun drawEyebrowDebugBorder() {
        MDLog.i(TAG, "drawEyebrowDebugBorder is called, drawEyebrowBorder:$drawEyebrowBorder", null)
        if (!drawEyebrowBorder) {
            return
        }

        // A new program is compiled, linked and deleted on every call while the debug flag is on.
        val shaderProgram = GLES20.glCreateProgram()
        val vertexShader = """
                    attribute vec4 position;
                    void main() {
//                       gl_PointSize = 2.5;
                       gl_Position = position;
                    }""".trimIndent()
        val fragmentShader = """precision mediump float;
uniform float color;
void main(){
    vec4 red = vec4(1.0, 0.0, 0.0, 1.0);
    vec4 green = vec4(0.0, 1.0, 0.0, 1.0);
    gl_FragColor = mix(green, red, color);
}"""
        val vShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader)
        val fShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader)
        GLES20.glAttachShader(shaderProgram, vShader)
        GLES20.glAttachShader(shaderProgram, fShader)
        // The attribute location is bound before linking, because the binding only takes effect at
        // link time.
        GLES20.glBindAttribLocation(shaderProgram, 0, "position")
        GLES20.glLinkProgram(shaderProgram)
        GLES20.glUseProgram(shaderProgram)
        GLES20.glDeleteShader(vShader)
        GLES20.glDeleteShader(fShader)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(shaderProgram, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // On a failed link no points are drawn and the program is released.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(shaderProgram)
            return
        }
        val positionHandler = GLES20.glGetAttribLocation(shaderProgram, "position")
        val colorHandler = GLES20.glGetUniformLocation(shaderProgram, "color")
        GLES20.glUniform1f(colorHandler, 0f)

        val sourceVertices = mutableListOf<Float>()
        sourceLandmarks?.forEach { landmark ->
            sourceVertices.add(landmark.position[0] / realWidth * 2 - 1)
            sourceVertices.add(1 - landmark.position[1] / realHeight * 2)
        }

        val sourcebuf = ByteBuffer.allocateDirect(sourceVertices.size * 4)
        val sourceFb = sourcebuf.order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(sourceVertices.toFloatArray())
            position(0)
        }
        GLES20.glVertexAttribPointer(positionHandler, 2, GLES20.GL_FLOAT, false, 0, sourceFb)
        GLES20.glEnableVertexAttribArray(positionHandler)
        // Each point takes two floats, so the count is half the list size.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, sourceVertices.size / 2)


        GLES20.glUniform1f(colorHandler, 1f)
        val targetVertices = mutableListOf<Float>()
        targetLandmarks?.forEach { landmark ->
            targetVertices.add(landmark.position[0] / realWidth * 2 - 1)
            targetVertices.add(1 - landmark.position[1] / realHeight * 2)
        }
        val targetBuf = ByteBuffer.allocateDirect(targetVertices.size * 4)
        val targetFb = targetBuf.order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(targetVertices.toFloatArray())
            position(0)
        }
        GLES20.glVertexAttribPointer(positionHandler, 2, GLES20.GL_FLOAT, false, 0, targetFb)
        GLES20.glEnableVertexAttribArray(positionHandler)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, targetVertices.size / 2)

        GLES20.glDisableVertexAttribArray(positionHandler)
        GLES20.glDeleteProgram(shaderProgram)
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        return GLES20.glCreateShader(type).also { shader ->
            GLES20.glShaderSource(shader, shaderCode)
            GLES20.glCompileShader(shader)
        }
    }

    private fun drawFaceEyebrow() {

        val mmcvInfo = mmcvInfo!!
        val facesinfo = mmcvInfo.videoInfo.facesinfo_
        // An out-of-range index skips the mesh, so only the original texture is shown.
        if (faceIndex < 0 || faceIndex >= facesinfo.size) return
        val facesinfo_ = facesinfo[faceIndex]
        // Coordinates are stored planar: x of point i at [i] and its y at [i + 137], which is why
        // the loop runs over half the array.
        val points = facesinfo_.landmarks_137_
        val listVertices = mutableListOf<Float>()
        val listTexcoords = mutableListOf<Float>()
        val size = points.size / 2
        if (size > 0) {
            var i = 0
            while (true) {
                // Points 121 through 136 are left out of the mesh.
                if (!(i in 121..136)) {
                    // The vertex and the texcoord come from the same point, so face landmarks
                    // sample their own location. For example, point (0, 0) gives vertex (-1, 1)
                    // and texcoord (0, 1).
                    listVertices.add(points[i] / mmcvInfo.width * 2 - 1)
                    listVertices.add(1 - points[i + 137] / mmcvInfo.height * 2)
                    listTexcoords.add(points[i] / mmcvInfo.width.toFloat())
                    listTexcoords.add(1 - points[i + 137] / mmcvInfo.height.toFloat())
                }
                ++i
                if (i >= size)
                    break
            }
        }

        // Eyebrow vertices are added only when both lists are set. Sources are read by target
        // index, so the source list must be at least as long as the target list.
        targetLandmarks?.let { targets ->
            sourceLandmarks?.let { sources ->
                for ((i, target) in targets.withIndex()) {
                    listVertices.add(target.position[0] / realWidth * 2 - 1)
                    listVertices.add(1 - target.position[1] / realHeight * 2)
                    // Sampling at the source position while drawing at the target position moves
                    // the eyebrow pixels from source to target.
                    listTexcoords.add(sources[i].position[0] / realWidth)
                    listTexcoords.add(1 - sources[i].position[1] / realHeight)
                }
            }
        }

        // The triangulation is built from the clip-space vertex positions, so triangles follow
        // where the points are drawn, not where they sample.
        val indices = Delaunator.instance.triangleIndicesShort(listVertices.toFloatArray())

        val vertexBuffer = ByteBuffer.allocateDirect(listVertices.size * 4)
        val vb = vertexBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(listVertices.toFloatArray())
            position(0)
        }

        val textureBuffer = ByteBuffer.allocateDirect(listTexcoords.size * 4)
        val tb = textureBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(listTexcoords.toFloatArray())
            position(0)
        }

        // Each index is a 16-bit short, so the buffer needs two bytes per index.
        val indexBuf = ByteBuffer.allocateDirect(indices.size * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer().apply {
                    put(indices)
                    position(0)
                }

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vb)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, tb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        // limit() equals the number of indices written, because the position was reset to 0 after
        // the put.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuf.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuf)
    }

    private fun drawOriginTexture() {
        // Draws a four-vertex strip with the attribute state that passShaderValues set up,
        // covering the whole output with the input texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Read by drawSub on the next frame. Null disables the eyebrow drawing.
        this.mmcvInfo = mmcvInfo
    }

    override fun setBeautyFace(faceIndex: Int) {
        // Chooses which entry of facesinfo_ gets the warp, which also means only one face is bent
        // per frame.
        this.faceIndex = faceIndex
    }
}

/*
 * Warps the eyebrows of one detected face by drawing a triangle mesh over the full camera frame.
 * Inner vertices sit at target landmarks but sample the texture at the matching source landmarks,
 * while outer vertices sample at their own position. setLandmarks must succeed first to fill the
 * landmark lists, and setMMCVInfo and setBeautyFace supply the per-frame faces and the face to
 * use. Each drawSub draws the frame, then drawFaceEyebrow appends five patches per eyebrow to
 * shared lists and draws them with one indexed call. Strip builders store end points in fields
 * that the side patch builders read afterwards, so build order matters.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.opengl.GLES20
import android.util.Log
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.galravan.mdlog.MDLog
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.filter.BasicFilter

/**
 * Implements the face data and face choice setters from its two interfaces; landmark lists, the
 * enable flag and per-frame strip end points live in fields between calls.
 */
class EyebrowFilterV2 : BasicFilter(), FaceDetectInterface, MultiFaceBeautyInterface {

    /**
     * Frame size in pixels, taken from oriSize when set and otherwise from the face data. Only the
     * debug point plot reads it, to turn landmark pixel positions into clip space; the mesh uses
     * the filter's width and height instead.
     */
    private var realWidth: Int = 0
    private var realHeight: Int = 0
    /**
     * Which entry of the detected faces the mesh is built for; drawFaceEyebrow skips the mesh when
     * it falls outside the face list.
     */
    private var faceIndex: Int = 0

    /**
     * Both stay null until setLandmarks succeeds. Target supplies vertex positions and source
     * supplies texture coordinates for the same index; indices up to 143 are read, so each list
     * needs at least 144 entries.
     */
    private var sourceLandmarks: List<EyebrowLandmark>? = null
    private var targetLandmarks: List<EyebrowLandmark>? = null
    /**
     * Per-frame detection result; drawSub falls back to the base draw while it is null or holds no
     * faces.
     */
    private var mmcvInfo: MMCVInfo? = null

    /**
     * 右眉毛top顶点起点坐标
     */
    private var rightEyebrowTopAreaStartX: Float = 0.toFloat()
    private var rightEyebrowTopAreaStartY: Float = 0.toFloat()
    /**
     * 右眉毛top顶点终点坐标
     */
    private var rightEyebrowTopAreaLastX: Float = 0.toFloat()
    private var rightEyebrowTopAreaLastY: Float = 0.toFloat()
    /**
     * 左眉毛top顶点起点坐标
     */
    private var leftEyebrowTopAreaStartX: Float = 0.toFloat()
    private var leftEyebrowTopAreaStartY: Float = 0.toFloat()
    /**
     * 左眉毛top顶点终点坐标
     */
    private var leftEyebrowTopAreaLastX: Float = 0.toFloat()
    private var leftEyebrowTopAreaLastY: Float = 0.toFloat()

    /**
     * 右眉毛下方顶点起点坐标
     */
    private var rightEyebrowBtmAreaStartX: Float = 0.toFloat()
    private var rightEyebrowBtmAreaStartY: Float = 0.toFloat()
    /**
     * 右眉毛下方顶点终点坐标
     */
    private var rightEyebrowBtmAreaLastX: Float = 0.toFloat()
    private var rightEyebrowBtmAreaLastY: Float = 0.toFloat()

    /**
     * 左眉毛下方顶点起点坐标
     */
    private var leftEyebrowBtmAreaStartX: Float = 0.toFloat()
    private var leftEyebrowBtmAreaStartY: Float = 0.toFloat()
    /**
     * 左眉毛下方顶点终点坐标
     */
    private var leftEyebrowBtmAreaLastX: Float = 0.toFloat()
    private var leftEyebrowBtmAreaLastY: Float = 0.toFloat()

    /**
     * Horizontal spans of the target eyebrows in clip space (landmark 36 minus 0, and 108 minus
     * 72), set at the start of each mesh build and used for the strip steps and side patch
     * offsets.
     */
    private var rightEyebrowWidth: Float = 0.toFloat()
    private var leftEyebrowWidth: Float = 0.toFloat()

    /**
     * When true, drawSub outlines every mesh triangle in green after the mesh is drawn.
     */
    var showDebugTriangle = false

    /**
     * Draws one frame. A disabled filter or a frame without a face takes the base draw; otherwise
     * the full frame is drawn, the eyebrow mesh goes on top, and the optional debug passes follow.
     */
    override fun drawSub() {
        if (!enable) {
            super.drawSub()
            return
        }
        // The mesh path runs only with face data holding at least one face; every other case falls
        // through to super.drawSub at the end.
        if (mmcvInfo != null && mmcvInfo!!.videoInfo != null) {
            val facesInfo = mmcvInfo!!.videoInfo.facesinfo_

            if (facesInfo != null && facesInfo.isNotEmpty()) {
                // Records the pixel size for the debug point plot; oriSize takes priority over the
                // detector's size.
                val oriSize = this.oriSize
                if (oriSize != null) {
                    realWidth = oriSize[0].toInt()
                    realHeight = oriSize[1].toInt()
                } else {
                    realWidth = mmcvInfo!!.width
                    realHeight = mmcvInfo!!.height
                }
                // Viewport and clear use the filter's own output size, not the recorded pixel
                // size.
                GLES20.glViewport(0, 0, width, height)
                GLES20.glClearColor(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                GLES20.glUseProgram(this.programHandle)
                // Full-frame pass first, so areas outside the mesh keep the unmodified image. It
                // must come before drawFaceEyebrow, which repoints the position and texture
                // attributes at its own client buffers.
                passShaderValues()
                drawOriginTexture()
                val eyebrowGLData = drawFaceEyebrow()

                // The outline needs this frame's mesh positions and indices, so it is skipped
                // whenever no mesh was built.
                if (eyebrowGLData != null && showDebugTriangle) {
                    drawTriangles(eyebrowGLData.index, eyebrowGLData.positionVertex)
                }

                drawEyebrowDebugBorder()
                // Called only on the mesh path, before the early return; the fall-through path
                // leaves this to super.drawSub.
                disableDrawArray()
                return
            }
        }

        super.drawSub()
    }

    /**
     * Four vertices as a triangle strip cover the whole quad with two triangles, using whichever
     * position and texture arrays are bound when it runs.
     */
    private fun drawOriginTexture() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun drawFaceEyebrow(): EyebrowGLData? {

        val facesInfo = mmcvInfo!!.videoInfo.facesinfo_
        // A negative or too large faceIndex logs and returns null, so that frame shows only the
        // full-frame pass.
        if (faceIndex < 0 || faceIndex >= facesInfo.size) {
            MDLog.i(TAG, "drawFaceEyebrow , ordinal < 0 || ordinal >= facesInfo.size returb")
            return null
        }

        // This array holds 137 x values followed by 137 y values in pixels, which is how getPointX
        // and getPointY index it.
        val facesInfo_ = facesInfo[faceIndex].landmarks_137_
        // The static sizes are assigned before any landmark coordinate below is read.
        EyebrowLandmark.width = width
        EyebrowLandmark.height = height

        // Local copies let the null check smart-cast both lists for the rest of the method; before
        // a successful setLandmarks they are null and the mesh is skipped.
        val sourceLandmarks = sourceLandmarks
        val targetLandmarks = targetLandmarks
        if (sourceLandmarks == null || targetLandmarks == null) return null

        val positionVertex = ArrayList<Float>()
        val textureCoords = ArrayList<Float>()
        val index = ArrayList<Int>()

        // Both widths must be set before any builder runs, because the strips and the side patches
        // derive their steps from them.
        rightEyebrowWidth = targetLandmarks[36].vertexX - targetLandmarks[0].vertexX
        leftEyebrowWidth = targetLandmarks[108].vertexX - targetLandmarks[72].vertexX

        // All ten builders append to the same three lists and note positionVertex.size / 2 on
        // entry to offset their local vertex numbers. On a normal run the right eyebrow takes
        // vertices 0 to 226 and the left 227 to 453, 454 in all. Side patches must follow both
        // strips of their eyebrow because they read the strips' recorded end points.
        // rightEyebrowTopVertex must stay first, since its index loop counts from zero.
        rightEyebrowTopVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        rightEyebrowVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        rightEyebrowBtmVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        rightEyebrowRightVextex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        rightEyebrowLeftVextex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        leftEyebrowTopVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        leftEyebrowVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        leftEyebrowBtmVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        leftEyebrowLeftVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)
        leftEyebrowRightVertex(facesInfo_, targetLandmarks, sourceLandmarks, positionVertex, textureCoords, index)

        val tempIndex = index.toIntArray()
        // Uses four bytes per float, in a direct buffer with native byte order as GL client arrays
        // require. The position is reset to 0 after put so GL reads from the first vertex.
        val verticesBuf = ByteBuffer.allocateDirect(positionVertex.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        verticesBuf.put(positionVertex.toFloatArray())
        verticesBuf.position(0)
        // Two floats per vertex; stride 0 means tightly packed, matching the x,y pairs the
        // builders append.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, verticesBuf)
        GLES20.glEnableVertexAttribArray(positionHandle)

        val textureBuf = ByteBuffer.allocateDirect(textureCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureBuf.put(textureCoords.toFloatArray())
        textureBuf.position(0)

        // 将纹理坐标传给OpenGL
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuf)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        val indexBuff = ByteBuffer
                .allocateDirect(tempIndex.size * 4)
                .order(ByteOrder.nativeOrder())
                .asIntBuffer()
        indexBuff.put(tempIndex)
        indexBuff.position(0)

        // The count is the number of indices, one per triangle corner. GL_UNSIGNED_INT element
        // indices in OpenGL ES 2.0 rely on the OES_element_index_uint extension being available.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuff.limit(), GLES20.GL_UNSIGNED_INT, indexBuff)

        return EyebrowGLData(tempIndex, positionVertex)
    }

    /**
     * Joins the values into one info line under the given tag. Every value, including the last, is
     * followed by a comma, so 1.0 and 2.0 log as [1.0, 2.0, ].
     */
    fun logFloatArray(tag: String, data: FloatArray) {
        val s = StringBuilder()
        s.append("[")
        for (item in data) {
            s.append(item.toString() + ", ")
        }
        s.append("]")

        Log.i("zhangsan", "$tag:$s")
    }

    /**
     * Converts a landmark pixel x to clip space using the filter width: with width 720, x 180
     * gives 180 / 720 * 2 - 1 = -0.5, and x 0 or 720 gives -1 or 1.
     */
    private fun getPointX(landmarks137: FloatArray, index: Int): Float {
        return landmarks137[index] / width * 2 - 1
    }

    /**
     * The y values sit 137 entries after the x values. The sign flips because pixel rows grow
     * downward while clip y grows upward: with height 1280, y 320 gives 1 - 320 / 1280 * 2 = 0.5.
     */
    private fun getPointY(landmarks137: FloatArray, index: Int): Float {
        return 1 - landmarks137[index + 137] / height * 2
    }

    /**
     * 右眉毛上方区域的顶点，对应眉毛点 0-36
     */
    private fun rightEyebrowTopVertex(face137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {
        // Builds the strip above the right eyebrow. It steps 37 outer points along a straight line
        // from face point 11 and pairs each with target landmark i for i in 0..36. The result is
        // 74 interleaved vertices, outer at even and landmark at odd positions. Outer points
        // sample the texture at their own position, so the image is pulled only along the inner
        // edge.
        val vertexCount = 1 + 36
        val minTopX = getPointX(face137, 11)
        val minTopY = getPointY(face137, 11)
        val maxTopY = getPointY(face137, 10)
        // Spreads rightEyebrowWidth over 36 steps, so the last outer point lies that far right of
        // point 11, with y moving linearly from point 11's height to point 10's. For a width of
        // 0.36 each step is 0.01.
        val distanceX = rightEyebrowWidth / (vertexCount - 1)
        val distanceY = (maxTopY - minTopY) / (vertexCount - 1)

        var startX = minTopX
        var startY = minTopY

        for (i in 0 until vertexCount) {

            positionVertex.add(startX)
            positionVertex.add(startY)
            textureCoords.add((startX + 1) / 2.0f)
            textureCoords.add((startY + 1) / 2.0f)

            // The first and last outer points are kept for the side patches; last minus start in x
            // comes to 36 steps, about rightEyebrowWidth.
            if (i == 0) {
                rightEyebrowTopAreaStartX = startX
                rightEyebrowTopAreaStartY = startY
            }
            if (i == 36) {
                rightEyebrowTopAreaLastX = startX
                rightEyebrowTopAreaLastY = startY
            }
            // Odd vertices take the target landmark position with the source texture coordinate,
            // the pairing that moves the image inside the strip.
            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)

            startX += distanceX
            startY += distanceY
        }

        // Each pair of neighbouring columns gives a quad of two triangles. With 74 vertices, i
        // runs 0, 2, ..., 70, so the first quad is (0,1,2) and (2,1,3) and the last reaches vertex
        // 73, 72 triangles in all. No offset is added, so this must run while the lists are empty.
        val ePositionVertex = positionVertex.size / 2
        for (i in 0 until ePositionVertex - 3 step 2) {
            indices.add(i)
            indices.add(i + 1)
            indices.add(i + 2)

            indices.add(i + 2)
            indices.add(i + 1)
            indices.add(i + 3)
        }
    }

    /**
     * Adds the 72 target landmarks 0..71 as-is and triangulates them with the shared index table,
     * offset by the vertex count so far, which is 74 on a normal run.
     */
    private fun rightEyebrowVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriPointIndex = positionVertex.size / 2
        for (i in 0..71) {
            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)
        }

        // Table entries refer to local numbers 0..71, so the same table serves landmarks 72..143
        // of the other eyebrow once offset.
        for (item in leftEyebrowIndices) {
            indices.add(item + oriPointIndex)
        }
    }


    /**
     * Builds the strip below the right eyebrow from target landmarks 68 down to 36, giving 33
     * columns. Outer x values are evenly spaced from landmark 68's x to landmark 36's x, and each
     * outer y sits a fixed distance below its landmark.
     */
    private fun rightEyebrowBtmVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriCount = positionVertex.size / 2
        val vertexCount = 33
        val minTopX = tarEyebrowLandmarks[68].vertexX
        val maxTopX = tarEyebrowLandmarks[36].vertexX
        var distanceX = (maxTopX - minTopX) / (vertexCount - 1)

        // Half the vertical gap between landmark 53 and face point 109, taken as an absolute value
        // and subtracted, so the outer row is never above its landmarks. Landmark y 0.3 and point
        // y 0.2 give 0.05 and, for a landmark at 0.3, an outer y of 0.25.
        val bottomY = Math.abs(tarEyebrowLandmarks[53].vertexY - getPointY(landmarks137, 109)) / 2.0f

        var startX = minTopX

        // Runs 33 times, so distanceX, the span over 32, lands the last outer point exactly on
        // landmark 36's x. The i == 68 and i == 36 points become the bottom start and last.
        for (i in 68 downTo 36) {
            val startY = tarEyebrowLandmarks[i].vertexY - bottomY

            positionVertex.add(startX)
            positionVertex.add(startY)
            textureCoords.add((startX + 1) / 2.0f)
            textureCoords.add((startY + 1) / 2.0f)

            if (i == 68) {
                rightEyebrowBtmAreaStartX = startX
                rightEyebrowBtmAreaStartY = startY
            }

            if (i == 36) {
                rightEyebrowBtmAreaLastX = startX
                rightEyebrowBtmAreaLastY = startY
            }

            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)

            startX += distanceX
        }

        val iStartIndex = oriCount
        val ePositionVertex = positionVertex.size / 2
        // Same quad pattern as the top strip, relative to this strip's first vertex: 66 vertices
        // give i = 0..62 step 2, which makes 32 quads and 64 triangles.
        for (i in 0 until ePositionVertex - iStartIndex - 3 step 2) {
            indices.add(iStartIndex + i)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 2)

            indices.add(iStartIndex + i + 2)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 3)
        }
    }

    /**
     * Closes the right eyebrow's end beside the strip starts with eight vertices and six
     * triangles. Vertices 0, 4 and 5 are pushed out by a sixth of the eyebrow width, and 1 and 6
     * repeat the top and bottom strip starts. Vertices 2, 3 and 7 are target landmarks 3, 63 and
     * 70.
     */
    private fun rightEyebrowLeftVextex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriCount = positionVertex.size / 2

        val distanceX = rightEyebrowWidth / 6.0f
        // Follows the top strip's slope past its start. Because last minus start in x equals the
        // strip's 36 steps, this is about one sixth of the strip's rise, so a rise of 0.06 gives
        // 0.01. A zero eyebrow width makes this 0 / 0, giving NaN.
        val distanceY = (rightEyebrowTopAreaLastY - rightEyebrowTopAreaStartY) * distanceX / (rightEyebrowTopAreaLastX - rightEyebrowTopAreaStartX)

        positionVertex.add(rightEyebrowTopAreaStartX - distanceX)
        positionVertex.add(rightEyebrowTopAreaStartY - distanceY)
        textureCoords.add((rightEyebrowTopAreaStartX - distanceX + 1) / 2.0f)
        textureCoords.add((rightEyebrowTopAreaStartY - distanceY + 1) / 2.0f)

        positionVertex.add(rightEyebrowTopAreaStartX)
        positionVertex.add(rightEyebrowTopAreaStartY)
        textureCoords.add((rightEyebrowTopAreaStartX + 1) / 2.0f)
        textureCoords.add((rightEyebrowTopAreaStartY + 1) / 2.0f)

        positionVertex.add(tarEyebrowLandmarks[3].vertexX)
        positionVertex.add(tarEyebrowLandmarks[3].vertexY)
        textureCoords.add(oriEyebrowLandmarks[3].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[3].textCoordY)

        positionVertex.add(tarEyebrowLandmarks[63].vertexX)
        positionVertex.add(tarEyebrowLandmarks[63].vertexY)
        textureCoords.add(oriEyebrowLandmarks[63].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[63].textCoordY)

        // topY is half the gap between landmarks 0 and 68, so this corner sits a full gap below
        // landmark 0, a sixth of the width left of landmark 70.
        val topY = Math.abs(tarEyebrowLandmarks[0].vertexY - tarEyebrowLandmarks[68].vertexY) / 2.0f
        positionVertex.add(tarEyebrowLandmarks[70].vertexX - distanceX)
        positionVertex.add(tarEyebrowLandmarks[0].vertexY - topY * 2)
        textureCoords.add((tarEyebrowLandmarks[70].vertexX - distanceX + 1) / 2.0f)
        textureCoords.add((tarEyebrowLandmarks[0].vertexY - topY * 2 + 1) / 2.0f)

        positionVertex.add(rightEyebrowBtmAreaStartX - distanceX)
        positionVertex.add(rightEyebrowBtmAreaStartY - topY)
        textureCoords.add((rightEyebrowBtmAreaStartX - distanceX + 1) / 2.0f)
        textureCoords.add((rightEyebrowBtmAreaStartY - topY + 1) / 2.0f)

        positionVertex.add(rightEyebrowBtmAreaStartX)
        positionVertex.add(rightEyebrowBtmAreaStartY)
        textureCoords.add((rightEyebrowBtmAreaStartX + 1) / 2.0f)
        textureCoords.add((rightEyebrowBtmAreaStartY + 1) / 2.0f)

        // Landmark 70's texture coordinate is derived from its pixel position over the filter
        // size, with y flipped, rather than from textCoordX and textCoordY as elsewhere.
        positionVertex.add(tarEyebrowLandmarks[70].vertexX)
        positionVertex.add(tarEyebrowLandmarks[70].vertexY)
        textureCoords.add(oriEyebrowLandmarks[70].position[0] / width)
        textureCoords.add(1 - oriEyebrowLandmarks[70].position[1] / height)

        // Six triangles: (0,4,2) and (0,2,1) span the top corner, and (4,5,3) and (3,5,6) the
        // bottom corner. (2,4,7) and (7,4,3) join landmarks 3 and 63 through landmark 70.
        indices.add(oriCount + 0)
        indices.add(oriCount + 4)
        indices.add(oriCount + 2)

        indices.add(oriCount + 0)
        indices.add(oriCount + 2)
        indices.add(oriCount + 1)

        indices.add(oriCount + 4)
        indices.add(oriCount + 5)
        indices.add(oriCount + 3)

        indices.add(oriCount + 3)
        indices.add(oriCount + 5)
        indices.add(oriCount + 6)

        indices.add(oriCount + 2)
        indices.add(oriCount + 4)
        indices.add(oriCount + 7)

        indices.add(oriCount + 7)
        indices.add(oriCount + 4)
        indices.add(oriCount + 3)
    }

    /**
     * Closes the other end of the right eyebrow, where both strips end at landmark 36, with seven
     * vertices and five triangles. It uses the top and bottom strip ends (0 and 5), three points
     * pushed right by a sixth of the width (1, 4 and 6), and target landmarks 32 and 38 (2 and 3).
     */
    private fun rightEyebrowRightVextex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {
        val oriCount = positionVertex.size / 2

        val distanceX = rightEyebrowWidth / 6.0F
        // Same slope-based offset as the opposite end; the pushed points below climb by one or two
        // times it.
        val distanceY = (rightEyebrowTopAreaLastY - rightEyebrowTopAreaStartY) * distanceX / (rightEyebrowTopAreaLastX - rightEyebrowTopAreaStartX)

        positionVertex.add(rightEyebrowTopAreaLastX)
        positionVertex.add(rightEyebrowTopAreaLastY)
        textureCoords.add((rightEyebrowTopAreaLastX + 1) / 2.0f)
        textureCoords.add((rightEyebrowTopAreaLastY + 1) / 2.0F)

        positionVertex.add(rightEyebrowTopAreaLastX + distanceX)
        positionVertex.add(rightEyebrowTopAreaLastY + distanceY)
        textureCoords.add((rightEyebrowTopAreaLastX + distanceX + 1) / 2.0f)
        textureCoords.add((rightEyebrowTopAreaLastY + distanceY + 1) / 2.0f)

        positionVertex.add(tarEyebrowLandmarks[32].vertexX)
        positionVertex.add(tarEyebrowLandmarks[32].vertexY)
        textureCoords.add(oriEyebrowLandmarks[32].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[32].textCoordY)

        positionVertex.add(tarEyebrowLandmarks[38].vertexX)
        positionVertex.add(tarEyebrowLandmarks[38].vertexY)
        textureCoords.add(oriEyebrowLandmarks[38].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[38].textCoordY)

        positionVertex.add(tarEyebrowLandmarks[36].vertexX + distanceX)
        positionVertex.add(tarEyebrowLandmarks[36].vertexY + distanceY * 2)
        textureCoords.add((tarEyebrowLandmarks[36].vertexX + distanceX + 1) / 2.0f)
        textureCoords.add((tarEyebrowLandmarks[36].vertexY + distanceY * 2 + 1) / 2.0f)

        positionVertex.add(rightEyebrowBtmAreaLastX)
        positionVertex.add(rightEyebrowBtmAreaLastY)
        textureCoords.add((rightEyebrowBtmAreaLastX + 1) / 2.0f)
        textureCoords.add((rightEyebrowBtmAreaLastY + 1) / 2.0f)

        positionVertex.add(rightEyebrowBtmAreaLastX + distanceX)
        positionVertex.add(rightEyebrowBtmAreaLastY + distanceY * 2)

        textureCoords.add((rightEyebrowBtmAreaLastX + distanceX + 1) / 2.0f)
        textureCoords.add((rightEyebrowBtmAreaLastY + distanceY * 2 + 1) / 2.0f)

        // Five triangles: (0,1,2) and (1,2,4) for the upper part, (2,3,4) around landmark 36's
        // pushed point, and (3,5,6) and (4,3,6) for the lower part.
        indices.add(oriCount + 0)
        indices.add(oriCount + 1)
        indices.add(oriCount + 2)

        indices.add(oriCount + 1)
        indices.add(oriCount + 2)
        indices.add(oriCount + 4)

        indices.add(oriCount + 2)
        indices.add(oriCount + 3)
        indices.add(oriCount + 4)

        indices.add(oriCount + 3)
        indices.add(oriCount + 5)
        indices.add(oriCount + 6)

        indices.add(oriCount + 4)
        indices.add(oriCount + 3)
        indices.add(oriCount + 6)
    }

    /**
     * Mirror of the right top strip for the left eyebrow. It starts 37 outer points at face point
     * 11 and steps left by leftEyebrowWidth / 36, while y moves toward face point 12. The points
     * pair with target landmarks 108 down to 72, and indices are offset by the entry count, 227 on
     * a normal run.
     */
    private fun leftEyebrowTopVertex(face137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {
        val oriCount = positionVertex.size / 2
        val vertexCount = 1 + 36
        val maxTopX = getPointX(face137, 11)
        var maxTopY = getPointY(face137, 11)
        val minTopY = getPointY(face137, 12)
        val topMiddleY = getPointY(face137, 13)
        val distanceX = leftEyebrowWidth / (vertexCount - 1)
        val distanceY = (minTopY - maxTopY) / (vertexCount - 1)

        var startX = maxTopX
        var startY = maxTopY

        // Walking from 108 down to 72 makes i == 108 the start and i == 72 the last, so here the
        // start lies right of the last point and the x span is about minus leftEyebrowWidth.
        for (i in 108 downTo 72) {

            positionVertex.add(startX)
            positionVertex.add(startY)
            textureCoords.add((startX + 1) / 2.0f)
            textureCoords.add((startY + 1) / 2.0f)

            if (i == 108) {
                leftEyebrowTopAreaStartX = startX
                leftEyebrowTopAreaStartY = startY
            }
            if (i == 72) {
                leftEyebrowTopAreaLastX = startX
                leftEyebrowTopAreaLastY = startY
            }
            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)

            startX -= distanceX
            startY += distanceY
        }

        val iStartIndex = oriCount
        val ePositionVertex = positionVertex.size / 2
        for (i in 0 until ePositionVertex - iStartIndex - 3 step 2) {
            indices.add(iStartIndex + i)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 2)

            indices.add(iStartIndex + i + 2)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 3)
        }
    }

    /**
     * Adds target landmarks 72..143 and reuses the shared table, offset so that table entry 0
     * lands on landmark 72's vertex.
     */
    private fun leftEyebrowVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriPointIndex = positionVertex.size / 2
        val landmarkPoints = ArrayList<Float>()
        for (i in 72..143) {
            landmarkPoints.add(tarEyebrowLandmarks[i].vertexX)
            landmarkPoints.add(tarEyebrowLandmarks[i].vertexY)

            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)
        }

        for (item in leftEyebrowIndices) {
            indices.add(item + oriPointIndex)
        }
    }

    /**
     * Strip under the left eyebrow across landmarks 111..143, 33 columns, with outer x values
     * evenly spaced from landmark 111's x to landmark 143's x.
     */
    private fun leftEyebrowBtmVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriCount = positionVertex.size / 2
        val vertexCount = 33
        val minTopX = tarEyebrowLandmarks[111].vertexX
        val maxTopX = tarEyebrowLandmarks[143].vertexX
        var distanceX = (maxTopX - minTopX) / (vertexCount - 1)

        // Half the signed gap from landmark 130 to face point 93, added to each landmark's y. No
        // absolute value is taken, so the sign of the gap decides whether the outer row lies above
        // or below; a gap of -0.1 gives -0.05.
        val bottomY = (getPointY(landmarks137, 93) - tarEyebrowLandmarks[130].vertexY) / 2.0f

        var startX = minTopX

        for (i in 111..143) {
            val startY = tarEyebrowLandmarks[i].vertexY + bottomY

            positionVertex.add(startX)
            positionVertex.add(startY)
            textureCoords.add((startX + 1) / 2.0f)
            textureCoords.add((startY + 1) / 2.0f)

            if (i == 111) {
                leftEyebrowBtmAreaStartX = startX
                leftEyebrowBtmAreaStartY = startY
            }

            if (i == 143) {
                leftEyebrowBtmAreaLastX = startX
                leftEyebrowBtmAreaLastY = startY
            }

            positionVertex.add(tarEyebrowLandmarks[i].vertexX)
            positionVertex.add(tarEyebrowLandmarks[i].vertexY)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordX)
            textureCoords.add(oriEyebrowLandmarks[i].textCoordY)

            startX += distanceX
        }

        val iStartIndex = oriCount
        val ePositionVertex = positionVertex.size / 2
        for (i in 0 until ePositionVertex - iStartIndex - 3 step 2) {
            indices.add(iStartIndex + i)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 2)

            indices.add(iStartIndex + i + 2)
            indices.add(iStartIndex + i + 1)
            indices.add(iStartIndex + i + 3)
        }
    }

    /**
     * Patch at the left eyebrow's end where both left strips start, near landmarks 108 and 111,
     * with eight vertices and six triangles. Horizontal offsets here are an eighth of the width,
     * and vertical spacing comes from the gap between landmarks 108 and 113.
     */
    private fun leftEyebrowRightVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriCount = positionVertex.size / 2

        val distanceX = leftEyebrowWidth / 8.0F
        // The absolute value makes the offset always subtract in y below, whatever the slope
        // direction. A rise of 0.036 over a span of 0.36 with distanceX 0.045 gives 0.0045.
        val distanceY = Math.abs((leftEyebrowTopAreaLastY - leftEyebrowTopAreaStartY) * distanceX / (leftEyebrowTopAreaLastX - leftEyebrowTopAreaStartX))

        positionVertex.add(leftEyebrowTopAreaStartX + distanceX)
        positionVertex.add(leftEyebrowTopAreaStartY - distanceY)
        textureCoords.add((leftEyebrowTopAreaStartX + distanceX + 1) / 2.0f)
        textureCoords.add((leftEyebrowTopAreaStartY - distanceY + 1) / 2.0f)

        positionVertex.add(leftEyebrowTopAreaStartX)
        positionVertex.add(leftEyebrowTopAreaStartY)
        textureCoords.add((leftEyebrowTopAreaStartX + 1) / 2.0f)
        textureCoords.add((leftEyebrowTopAreaStartY + 1) / 2.0f)

        positionVertex.add(tarEyebrowLandmarks[105].vertexX)
        positionVertex.add(tarEyebrowLandmarks[105].vertexY)
        textureCoords.add(oriEyebrowLandmarks[105].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[105].textCoordY)

        positionVertex.add(tarEyebrowLandmarks[119].vertexX)
        positionVertex.add(tarEyebrowLandmarks[119].vertexY)
        textureCoords.add(oriEyebrowLandmarks[119].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[119].textCoordY)

        // Half the gap between landmarks 108 and 113; vertex 4 drops three of these below landmark
        // 108, and vertex 5 two below the bottom strip start.
        val bottomDistance = Math.abs(tarEyebrowLandmarks[108].vertexY - tarEyebrowLandmarks[113].vertexY) / 2.0f
        positionVertex.add(tarEyebrowLandmarks[110].vertexX + distanceX)
        positionVertex.add(tarEyebrowLandmarks[108].vertexY - bottomDistance * 3)
        textureCoords.add((tarEyebrowLandmarks[110].vertexX + distanceX + 1) / 2.0f)
        textureCoords.add((tarEyebrowLandmarks[108].vertexY - bottomDistance * 3 + 1) / 2.0f)

        positionVertex.add(leftEyebrowBtmAreaStartX + distanceX)
        positionVertex.add(leftEyebrowBtmAreaStartY - bottomDistance * 2)
        textureCoords.add((leftEyebrowBtmAreaStartX + distanceX + 1) / 2.0f)
        textureCoords.add((leftEyebrowBtmAreaStartY - bottomDistance * 2 + 1) / 2.0f)

        positionVertex.add(leftEyebrowBtmAreaStartX)
        positionVertex.add(leftEyebrowBtmAreaStartY)
        textureCoords.add((leftEyebrowBtmAreaStartX + 1) / 2.0f)
        textureCoords.add((leftEyebrowBtmAreaStartY + 1) / 2.0f)

        positionVertex.add(tarEyebrowLandmarks[110].vertexX)
        positionVertex.add(tarEyebrowLandmarks[110].vertexY)
        textureCoords.add(oriEyebrowLandmarks[110].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[110].textCoordY)

        // Triangles (1,0,2) and (0,4,2) cover the top corner, and (2,4,7) and (7,4,3) link
        // landmarks 105 and 119 through landmark 110. (4,5,3) and (3,5,6) cover the bottom corner.
        indices.add(oriCount + 1)
        indices.add(oriCount + 0)
        indices.add(oriCount + 2)

        indices.add(oriCount + 0)
        indices.add(oriCount + 4)
        indices.add(oriCount + 2)

        indices.add(oriCount + 2)
        indices.add(oriCount + 4)
        indices.add(oriCount + 7)


        indices.add(oriCount + 7)
        indices.add(oriCount + 4)
        indices.add(oriCount + 3)

        indices.add(oriCount + 4)
        indices.add(oriCount + 5)
        indices.add(oriCount + 3)

        indices.add(oriCount + 3)
        indices.add(oriCount + 5)
        indices.add(oriCount + 6)
    }

    /**
     * Patch at the left eyebrow's other end, where the top strip finishes at landmark 72 and the
     * bottom strip at 143, with seven vertices and five triangles and offsets of a sixth of the
     * width.
     */
    private fun leftEyebrowLeftVertex(landmarks137: FloatArray, tarEyebrowLandmarks: List<EyebrowLandmark>, oriEyebrowLandmarks: List<EyebrowLandmark>, positionVertex: ArrayList<Float>, textureCoords: ArrayList<Float>, indices: ArrayList<Int>) {

        val oriCount = positionVertex.size / 2

        val distanceX = leftEyebrowWidth / 6.0f
        val distanceY = Math.abs(distanceX * (leftEyebrowTopAreaLastY - leftEyebrowTopAreaStartY) / (leftEyebrowTopAreaLastX - leftEyebrowTopAreaStartX))

        positionVertex.add(leftEyebrowTopAreaLastX - distanceX)
        positionVertex.add(leftEyebrowTopAreaLastY - distanceY)
        textureCoords.add((leftEyebrowTopAreaLastX - distanceX + 1) / 2.0f)
        textureCoords.add((leftEyebrowTopAreaLastY - distanceY + 1) / 2.0f)

        positionVertex.add(leftEyebrowTopAreaLastX)
        positionVertex.add(leftEyebrowTopAreaLastY)
        textureCoords.add((leftEyebrowTopAreaLastX + 1) / 2.0f)
        textureCoords.add((leftEyebrowTopAreaLastY + 1) / 2.0f)

        // Landmark 72's position is read here and used for vertex 4, which moves a sixth of the
        // width left and five distanceY steps down.
        val vertexX70 = tarEyebrowLandmarks[72].vertexX
        val vertexY70 = tarEyebrowLandmarks[72].vertexY
        // Bottom-end corner, moved 1.2 distanceX left and three distanceY down from the bottom
        // strip's last point.
        positionVertex.add(leftEyebrowBtmAreaLastX - distanceX * 1.2f)
        positionVertex.add(leftEyebrowBtmAreaLastY - distanceY * 3)
        textureCoords.add((leftEyebrowBtmAreaLastX - distanceX + 1) / 2.0f)
        textureCoords.add((leftEyebrowBtmAreaLastY - distanceY * 3 + 1) / 2.0f)

        positionVertex.add(leftEyebrowBtmAreaLastX)
        positionVertex.add(leftEyebrowBtmAreaLastY)
        textureCoords.add((leftEyebrowBtmAreaLastX + 1) / 2.0f)
        textureCoords.add((leftEyebrowBtmAreaLastY + 1) / 2.0f)

        positionVertex.add(vertexX70 - distanceX)
        positionVertex.add(vertexY70 - distanceY * 5)
        textureCoords.add((vertexX70 - distanceX + 1) / 2.0f)
        textureCoords.add((vertexY70 - distanceY * 5 + 1) / 2.0f)

        positionVertex.add(tarEyebrowLandmarks[75].vertexX)
        positionVertex.add(tarEyebrowLandmarks[75].vertexY)
        textureCoords.add(oriEyebrowLandmarks[75].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[75].textCoordY)

        positionVertex.add(tarEyebrowLandmarks[141].vertexX)
        positionVertex.add(tarEyebrowLandmarks[141].vertexY)
        textureCoords.add(oriEyebrowLandmarks[141].textCoordX)
        textureCoords.add(oriEyebrowLandmarks[141].textCoordY)

        // Triangles (0,1,5), (0,4,5), (4,5,6), (4,2,6) and (2,6,3) join the outer corners to
        // landmarks 75 and 141.
        indices.add(oriCount + 0)
        indices.add(oriCount + 1)
        indices.add(oriCount + 5)

        indices.add(oriCount + 0)
        indices.add(oriCount + 4)
        indices.add(oriCount + 5)

        indices.add(oriCount + 4)
        indices.add(oriCount + 5)
        indices.add(oriCount + 6)

        indices.add(oriCount + 4)
        indices.add(oriCount + 2)
        indices.add(oriCount + 6)

        indices.add(oriCount + 2)
        indices.add(oriCount + 6)
        indices.add(oriCount + 3)
    }

    /**
     * Creates and compiles one shader and returns its handle. Compile errors are not checked here
     * and surface only as a failed link in the callers.
     */
    private fun loadShader(type: Int, shaderCode: String): Int {

        val shader = GLES20.glCreateShader(type)

        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)

        return shader
    }

    /**
     * Debug pass that outlines every mesh triangle. It builds a fresh program on each call, turns
     * each index triple into three line segments and draws them with GL_LINES in one colour.
     */
    private fun drawTriangles(index: IntArray, positionVertex: ArrayList<Float>) {
        val vertexShaderCode =
                "attribute vec4 position;\n" +
                        "void main() {\n" +
                        "   gl_Position = position;\n" +
                        "}"

        val fragmentShaderCode =
                "precision mediump float;\n" +
                        "uniform float color;\n" +
                        "void main(){\n" +
                        "    vec4 red = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                        "    vec4 green = vec4(0.0, 1.0, 0.0, 1.0);\n" +
                        "    gl_FragColor = mix(green, red, color);\n" +
                        "}"

        val program = GLES20.glCreateProgram()
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)

        // 将位置绑定到属性0
        GLES20.glBindAttribLocation(program, 0, "position");
        // 将顶点链接到程序.
        GLES20.glLinkProgram(program)
        // 开始使用程序
        GLES20.glUseProgram(program)

        // Shaders flagged for deletion stay alive while attached, so the linked program keeps
        // working.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        val link = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0)
        // On a failed link the program is deleted and nothing is drawn.
        if (link[0] == 0) {
            GLES20.glDeleteProgram(program)
            return
        }
        val position = GLES20.glGetAttribLocation(program, "position")
        val color = GLES20.glGetUniformLocation(program, "color")
        // The fragment shader mixes green toward red by this value, so 0 draws pure green.
        GLES20.glUniform1f(color, 0.toFloat())
        val indexPoints = ArrayList<Float>()
        MDLog.i("zhangsan", "index count:${index.count()}, num: ${index.count() / 3}, positionVertex: ${positionVertex.count()}")
        // Each triangle (a,b,c) becomes segments a-b, b-c and c-a, which is six points and twelve
        // floats. index * 2 and index * 2 + 1 address a vertex's x and y in the flat list. The
        // loop steps by three, so the index count must be a multiple of three.
        var startIndex = 0
        // 每个三角形拆成三条边，用线段绘制
        while (startIndex < index.count()) {
            indexPoints.add(positionVertex[index[startIndex] * 2])
            indexPoints.add(positionVertex[index[startIndex] * 2 + 1])

            indexPoints.add(positionVertex[index[startIndex + 1] * 2])
            indexPoints.add(positionVertex[index[startIndex + 1] * 2 + 1])

            indexPoints.add(positionVertex[index[startIndex + 1] * 2])
            indexPoints.add(positionVertex[index[startIndex + 1] * 2 + 1])

            indexPoints.add(positionVertex[index[startIndex + 2] * 2])
            indexPoints.add(positionVertex[index[startIndex + 2] * 2 + 1])

            indexPoints.add(positionVertex[index[startIndex + 2] * 2])
            indexPoints.add(positionVertex[index[startIndex + 2] * 2 + 1])

            indexPoints.add(positionVertex[index[startIndex] * 2])
            indexPoints.add(positionVertex[index[startIndex] * 2 + 1])

            startIndex += 3
        }

        val positionBuf = ByteBuffer.allocateDirect(indexPoints.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        positionBuf.put(indexPoints.toFloatArray())
        positionBuf.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positionBuf)
        GLES20.glEnableVertexAttribArray(position)

        // The vertex count is the float count over two, two vertices per segment.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, indexPoints.size / 2)
    }

    /**
     * Turns the two eyebrow landmark sets and a 3×3 face matrix into source and target lists via
     * EyebrowAdapter, and re-enables drawing only when that succeeds. enable is cleared before any
     * check, so a null input or failed calculation leaves the filter disabled. While disabled,
     * every later call returns at the first line until setEnable(true) is called.
     */
    fun setLandmarks(userImgSmoothEyebrowLandmarks: FloatArray?, makeupImgSmoothEyebrowLandmarks: FloatArray?, faceMatrix: FloatArray?) {
        if (!enable) return
        enable = false
        if (userImgSmoothEyebrowLandmarks == null) {
            MDLog.i("zhangsan", "userImgSmoothEyebrowLandmarks is empty")
            return
        }

        if (makeupImgSmoothEyebrowLandmarks == null) {
            MDLog.i("zhangsan", "makeupImgSmoothEyebrowLandmarks is empty")
            return
        }

        // Reorders the nine entries as a transpose, so entry (r, c) swaps with (c, r):
        // a,b,c,d,e,f,g,h,i becomes a,d,g,b,e,h,c,f,i. Needs at least nine entries.
        if (faceMatrix != null) {
            val face_matrix = floatArrayOf(faceMatrix[0], faceMatrix[3], faceMatrix[6],
                    faceMatrix[1], faceMatrix[4], faceMatrix[7],
                    faceMatrix[2], faceMatrix[5], faceMatrix[8])

            val eyebrowLandmarkData = EyebrowAdapter.calculateLandmarks(face_matrix, userImgSmoothEyebrowLandmarks, makeupImgSmoothEyebrowLandmarks)
            // On success, drawing comes back on and both lists replace the previous ones. A null
            // result keeps the old lists but leaves drawing off.
            if (eyebrowLandmarkData != null) {
                MDLog.i("zhangsan", "EyebrowFilterV2 valid")
                setEnable(true)
                sourceLandmarks = eyebrowLandmarkData.sourceLandmarks
                targetLandmarks = eyebrowLandmarkData.targetLandmarks
                return
            }
        }
        MDLog.i("zhangsan", "faceMatrix is empty")
    }

    /**
     * Chooses which detected face is warped; the range is checked only at draw time.
     */
    override fun setBeautyFace(faceIndex: Int) {
        this.faceIndex = faceIndex
    }

    /**
     * Stored as-is and read on every drawSub; null sends drawing to the base pass.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    companion object {
        const val TAG = "EyebrowFilter"

        /**
         * Triplets of local vertex numbers 0..71 within one eyebrow's landmark block, each triplet
         * one triangle. Both core builders add their block's starting vertex before use.
         */
        private var leftEyebrowIndices = intArrayOf(15, 14, 52, 52, 51, 15, 14, 53, 52, 14, 13,
                53, 51, 16, 15, 51, 50, 16, 13, 54, 53, 13, 12, 54, 50, 17, 16, 50, 49, 17, 12,
                55, 54, 12, 11, 55, 49, 18, 17, 49, 48, 18, 11, 56, 55, 11, 10, 56, 48, 19, 18,
                48, 47, 19, 10, 57, 56, 10, 9, 57, 47, 20, 19, 47, 46, 20, 9, 58, 57, 9, 8, 58,
                46, 21, 20, 46, 45, 21, 8, 59, 58, 8, 7, 59, 45, 22, 21, 45, 44, 22, 7, 60, 59,
                7, 6, 60, 44, 23, 22, 44, 43, 23, 6, 61, 60, 6, 5, 61, 43, 24, 23, 43, 42, 24, 5,
                62, 61, 5, 4, 62, 42, 25, 24, 42, 41, 25, 4, 63, 62, 4, 3, 63, 41, 26, 25, 41,
                40, 26, 3, 64, 63, 3, 2, 64, 40, 27, 26, 40, 39, 27, 2, 65, 64, 2, 1, 65, 39, 28,
                27, 39, 38, 28, 1, 66, 65, 38, 29, 28, 1, 0, 66, 38, 37, 29, 0, 67, 66, 37, 30,
                29, 0, 71, 67, 37, 36, 30, 69, 68, 67, 71, 69, 67, 70, 69, 71, 36, 31, 30, 36, 35,
                31, 33, 32, 31, 35, 33, 31, 34, 33, 35)

        /**
         * Process-wide switch shared by every instance and exposed to Java as a static field;
         * drawEyebrowDebugBorder checks it each frame.
         */
        @JvmField
        var drawEyebrowBorder = false
    }

    /**
     * Starts true so the first setLandmarks call proceeds; drawSub reads it to choose between the
     * mesh and the plain base draw.
     */
    private var enable = true

    fun getEnable(): Boolean {
        return this.enable
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /**
     * 原始尺寸，[宽, 高]
     */
    var oriSize: FloatArray? = null
        set(value) {
            // Accepts null or a two-element array; any other length is logged and ignored, keeping
            // the previous value.
            value?.let {
                MDLog.i(TAG, "oriSize change: $value")
                if (value.size == 2) {
                    field = value
                }
            } ?: run {
                field = value
            }
        }

    /**
     * Debug pass that plots the source landmarks in green and the target landmarks in red as
     * two-pixel points over the frame. It uses a program built and deleted within the call.
     */
    private fun drawEyebrowDebugBorder() {
        // This log line runs on every frame, even when the switch is off.
        MDLog.i(TAG, "drawEyebrowDebugBorder is called, drawEyebrowBorder:$drawEyebrowBorder")
        if (!drawEyebrowBorder) {
            return
        }

        val vertexShaderCode =
                "attribute vec4 position;\n" +
                        "void main() {\n" +
                        "   gl_PointSize = 2.0;\n" +
                        "   gl_Position = position;\n" +
                        "}"

        val fragmentShaderCode =
                "precision mediump float;\n" +
                        "uniform float color;\n" +
                        "void main(){\n" +
                        "    vec4 red = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                        "    vec4 green = vec4(0.0, 1.0, 0.0, 1.0);\n" +
                        "    gl_FragColor = mix(green, red, color);\n" +
                        "}"

        val program = GLES20.glCreateProgram()
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)

        // 将位置绑定到属性0
        GLES20.glBindAttribLocation(program, 0, "position");
        // 将顶点链接到程序.
        GLES20.glLinkProgram(program)
        // 开始使用程序
        GLES20.glUseProgram(program)

        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        val link = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0)
        if (link[0] == 0) {
            GLES20.glDeleteProgram(program)
            return
        }
        val position = GLES20.glGetAttribLocation(program, "position")
        val color = GLES20.glGetUniformLocation(program, "color")
        GLES20.glUniform1f(color, 0.toFloat())

        val sourceLandmarks = ArrayList<Float>()
        this.sourceLandmarks?.forEach {
            // Pixel positions are scaled by the recorded realWidth and realHeight into clip space,
            // with y flipped: x 360 of 720 gives 0, and y 0 gives 1.
            sourceLandmarks.add((it.position[0] / realWidth) * 2.0f - 1)
            sourceLandmarks.add(1 - it.position[1] / realHeight * 2.0f)
        }

        val positionBuf = ByteBuffer.allocateDirect(sourceLandmarks.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        positionBuf.put(sourceLandmarks.toFloatArray())
        positionBuf.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positionBuf)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, sourceLandmarks.size / 2)

        GLES20.glUniform1f(color, 1.toFloat())

        val targetLandmarks = ArrayList<Float>()
        this.targetLandmarks?.forEach {
            targetLandmarks.add((it.position[0] / realWidth) * 2.0f - 1)
            targetLandmarks.add(1 - it.position[1] / realHeight * 2.0f)
        }

        val positionBuf2 = ByteBuffer.allocateDirect(targetLandmarks.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        positionBuf2.put(targetLandmarks.toFloatArray())
        positionBuf2.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positionBuf2)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, targetLandmarks.size / 2)

        // Releases the attribute array and the program once both point sets are drawn.
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDeleteProgram(program)
    }

    /**
     * Carries the mesh indices and flat x,y positions from drawFaceEyebrow to the outline pass. As
     * a data class, its generated equals compares the IntArray by reference.
     */
    data class EyebrowGLData(val index: IntArray, val positionVertex: ArrayList<Float>)
}

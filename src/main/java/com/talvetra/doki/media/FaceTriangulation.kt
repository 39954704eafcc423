/*
 * Turns detected face landmark arrays into OpenGL geometry: flat vertex, texture and source-sample
 * coordinate arrays for triangle meshes, triangle index subsets, bounding boxes, a center point
 * and a width. It draws on two kinds of asset JSON. One is a triangulation holding point-number
 * triples plus left, right and landmarks offsets. The other is a source landmark set. Each is
 * parsed into a field of this singleton the first time its type code is requested, then kept. Mesh
 * builders read the triangulation for the type and look up every referenced point in both the
 * caller's landmarks and the source landmarks, writing both into parallel arrays. Some methods
 * expect interleaved x,y pairs in [0,1] and others all x pixel values before all y values, so each
 * caller must match the layout its method reads.
 */
package com.talvetra.doki.media

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF

import com.core.glcore.util.FileUtil
import com.core.glcore.util.JsonUtil
import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.FaceTriangulationEntity
import com.talvetra.doki.media.entity.LandMarksEntity

import java.io.InputStream
import java.io.InputStreamReader

import kotlin.math.pow

object FaceTriangulation {
    /**
     * Type codes compared by getSourceLandmark and getFaceTriangulationEntity; they are mutable
     * JVM fields, so reassigning one changes which branch those lookups take.
     */
    @JvmField
    var FACE_104 = 1
    @JvmField
    var FACE_137 = 2
    /**
     * Shares the 137-point triangulation with FACE_137 but selects its own source landmark asset.
     */
    @JvmField
    var FACE_137_FOR_TEETH = 3 // 用于画牙齿
    /**
     * Asset paths are relative to the app's assets folder; the cached entities beside them stay
     * null until load104Entity or load137Entity runs.
     */
    val faceTriangulationPath: String = "triangulation/face_104.json"
    private var faceTriangulation104Entity: FaceTriangulationEntity? = null
    val faceTriangulation137Path: String = "triangulation/face_137.json"
    private var faceTriangulation137Entity: FaceTriangulationEntity? = null

    //用于获取人脸三角面内容时的原始点信息， 会根据三角面信息进行内容采样
    var sourceLandMark104: LandMarksEntity? = null
    /**
     * These fields are public and settable: a non-null value assigned from outside is returned as
     * is, because each loader reads its asset only while the field is null.
     */
    var sourceLandMark137: LandMarksEntity? = null
    var sourceLandMark137teeth: LandMarksEntity? = null

    /**
     * Unknown type codes fall back to the 104-point source set. The result is null when the asset
     * text was null or empty, and in that case the next call reads the asset again.
     */
    fun getSourceLandmark(type: Int): LandMarksEntity? {
        return if (type == FACE_104) {
            assertSourceLandMark104()
            sourceLandMark104
        } else if (type == FACE_137) {
            assertSourceLandMark137()
            sourceLandMark137
        } else if (type == FACE_137_FOR_TEETH) {
            assertSourceLandMark137teeth()
            sourceLandMark137teeth
        } else {
            assertSourceLandMark104()
            sourceLandMark104
        }
    }

    private fun assertSourceLandMark104() {
        if (this.sourceLandMark104 == null) {
            // A null or empty string from FileUtil leaves the field null without raising an error,
            // so callers get null rather than an exception.
            val path = "triangulation/face_resource_indices_104.json"
            val jsonStr =
                FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), path)
            if (!jsonStr.isNullOrEmpty()) {
                sourceLandMark104 = JsonUtil.getInstance()
                    .fromJson(jsonStr, LandMarksEntity::class.java)
            }
        }
    }

    private fun assertSourceLandMark137() {
        if (this.sourceLandMark137 == null) {
            val path = "triangulation/face_resource_indices_137.json"
            val jsonStr =
                FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), path)
            if (!jsonStr.isNullOrEmpty()) {
                sourceLandMark137 = JsonUtil.getInstance()
                    .fromJson(jsonStr, LandMarksEntity::class.java)
            }
        }
    }

    private fun assertSourceLandMark137teeth() {
        if (this.sourceLandMark137teeth == null) {
            // This set is paired with the 137-point triangulation, so it must contain every point
            // number that triangulation references.
            val path = "triangulation/lip_face_landmarks_teeth.json"
            val jsonStr =
                FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), path)
            if (!jsonStr.isNullOrEmpty()) {
                sourceLandMark137teeth = JsonUtil.getInstance()
                    .fromJson(jsonStr, LandMarksEntity::class.java)
            }
        }
    }


    /**
     * 把获取的人脸点位信息转换为归一化坐标
     */
    @JvmStatic
    fun landMarkToPoint(
        landmarks: FloatArray,
        width: Int,
        height: Int,
        result: FloatArray?
    ): FloatArray {
        // Input holds all x values in its first half and all y values in its second half, in
        // pixels; output interleaves x,y in [0,1]. A supplied result must hold at least
        // landmarks.size floats. Example: in a 720x1280 frame, point (360, 320) gives x = 0.5 and
        // y = 1 - 0.25 = 0.75. With an odd-length input, the last value is never read.
        val pointLandMark = result ?: FloatArray(landmarks.size)
        var x: Float
        var y: Float

        var i = 0
        while (i < landmarks.size / 2) {
            val pointIndex = 2 * i
            x = landmarks[i]
            y = landmarks[landmarks.size / 2 + i]

            // opengl 中的坐标是以左下角为(0,0)，纹理画布中是以左上角为(0,0)，所以y需要反转
            x = x / width
            y = 1 - y / height
            pointLandMark[pointIndex] = x
            pointLandMark[pointIndex + 1] = y
            i++
        }

        return pointLandMark
    }

    /**
     * 按三角面序号筛选人脸三角面，返回顶点坐标、纹理坐标和原始点位采样坐标
     *
     * @param filterNot 为 true 时取 targetArray 以外的三角面
     */
    fun getFaceLocalTriangulationFilter(
        pointlandmarks: FloatArray, targetArray: ShortArray,
        filterNot: Boolean, type: Int = FACE_104, result: Array<FloatArray?>?
    ): Array<FloatArray?> {
        // Each entry of entity.indexes is a point number, and every three consecutive entries form
        // one triangle, so index / 3 is the triangle number tested against targetArray. A null
        // triangulation throws on the !! below, while a null source set returns an empty array.
        val entity = getFaceTriangulationEntity(type)
        val sourceLand = getSourceLandmark(type)
        if (sourceLand != null) {
            // Counts selected vertices assuming targetArray holds distinct, existing triangle
            // numbers. Example: 300 indexes (100 triangles) with target [0, 5] give 6 vertices, or
            // 294 when filterNot, and each array gets twice that many floats. Duplicates or
            // out-of-range numbers make this count differ from the number of vertices written.
            val localCount =
                if (filterNot) (entity!!.indexes!!.size - 3 * targetArray.size) else 3 * targetArray.size
            val arrays: Array<FloatArray?> =
                result ?: arrayOf(
                    FloatArray(localCount * 2),
                    FloatArray(localCount * 2),
                    FloatArray(localCount * 2)
                )
            // A supplied result is filled in place and returned; it must hold three arrays at
            // least 2 * localCount floats long.
            val faceVertices = arrays.get(0)!!
            val mask: FloatArray = arrays.get(1)!!
            val triangulations: FloatArray = arrays.get(2)!!
            var indicesIndex = 0
            entity!!.indexes!!.forEachIndexed { index, value ->
                val selected = targetArray.contains((index / 3).toShort())
                if ((filterNot && !selected) || (!filterNot && selected)) {
                    // pointlandmarks must be interleaved x,y in [0,1], as landMarkToPoint
                    // produces.
                    val point = getPointFromPointLandMarks(
                        pointlandmarks, 2 * value.toInt()
                    )

                    val indexXvertex = 2 * indicesIndex
                    val indexYvertex = indexXvertex + 1

                    // Vertices go to clip space with y flipped, and the mask keeps [0,1] with y
                    // flipped: point (0.25, 0.75) becomes vertex (-0.5, -0.5) and mask (0.25,
                    // 0.25).
                    faceVertices[indexXvertex] = point.x * 2f - 1f
                    faceVertices[indexYvertex] = -(point.y * 2f - 1f)

                    mask[indexXvertex] = point.x
                    mask[indexYvertex] = 1.0f - point.y


                    // The same point number is looked up in the source set, giving the coordinate
                    // to sample from, which is copied without change.
                    val indicesPoint = getPointFromPointLandMarks(
                        sourceLand.landmarks!!, 2 * value.toInt()
                    )
                    triangulations[indexXvertex] = indicesPoint.x
                    triangulations[indexYvertex] = indicesPoint.y
                    indicesIndex++
                }
            }

            return arrays
        } else {
            return emptyArray()
        }
    }

    /**
     * 返回全部三角面的顶点坐标、纹理坐标和原始点位采样坐标
     */
    @JvmStatic
    fun getFaceTriangulation(
        pointlandmarks104: FloatArray,
        type: Int,
        result: Array<FloatArray>?
    ): Array<FloatArray> {
        // Returns an empty array if either resource is missing. Each triangulation entry yields
        // one vertex, so each of the three arrays needs 2 * indexes.size floats; a supplied result
        // is filled in place.
        val entity = getFaceTriangulationEntity(type)
        val sourceLand = getSourceLandmark(type)
        if (entity != null && sourceLand != null) {
            val arrays = result ?: arrayOf(
                FloatArray(2 * entity.indexes!!.size), FloatArray(
                    2 * entity.indexes!!.size
                ),
                FloatArray(2 * entity.indexes!!.size)
            )
            val faceVertices = arrays.get(0)!!
            val faceTextures = arrays.get(1)!!
            val triangulations = arrays.get(2)!!
            var maskIndex = 0
            for (value in entity!!.indexes!!) {
                val indexOfPointLandMarks = 2 * value.toInt()
                val point = getPointFromPointLandMarks(pointlandmarks104, indexOfPointLandMarks)

                val indexOfVertices = maskIndex.times(2)
                val indexOfTextures = indexOfVertices + 1
                val indicesPoint = getPointFromPointLandMarks(
                    sourceLand.landmarks!!, 2 * value.toInt()
                )
                // y is not flipped here: point (0.25, 0.75) gives texture (0.25, 0.75) and vertex
                // (-0.5, 0.5).
                faceTextures[indexOfVertices] = point.x
                faceTextures[indexOfTextures] = point.y
                faceVertices[indexOfVertices] = 2f * point.x - 1f
                faceVertices[indexOfTextures] = 2f * point.y - 1f
                triangulations[indexOfVertices] = indicesPoint.x
                triangulations[indexOfTextures] = indicesPoint.y
                maskIndex++
            }
            return arrays
        } else {
            return emptyArray()
        }
    }

    /**
     * 按三角面序号筛选三角剖分索引
     *
     * filterNot 为 true 时取 target 以外的三角面
     */
    fun getTriangulation(
        target: ShortArray,
        filterNot: Boolean,
        type: Int = FACE_137
    ): ShortArray {
        // Keeps each selected triangle's three point numbers in their original order, so the
        // output still indexes the full landmark set. Example: entries 6, 7 and 8 form triangle 2
        // and are copied only if target contains 2 (with filterNot, only if it does not). A null
        // triangulation throws, and the count assumes distinct, existing triangle numbers.
        val entity = getFaceTriangulationEntity(type)
        val localCount: Int
        localCount =
            if (filterNot) (entity!!.indexes!!.size - 3 * target.size) else 3 * target.size
        val triangulation = ShortArray(localCount)
        var indicesIndex = 0
        entity!!.indexes!!.forEachIndexed { index, value ->
            val selected = target.contains((index / 3).toShort())
            if ((filterNot && !selected) || (!filterNot && selected)) {
                triangulation[indicesIndex] = value
                indicesIndex++
            }
        }
        return triangulation
    }

    /**
     * 获取面部边框的顶点信息和纹理信息(映射到mask纹理的点位)
     *
     * @return [0] 为顶点坐标边框，[1] 为纹理坐标边框
     */
    @JvmStatic
    fun getFaceLocalBoundingBox(
        pointlandmarks104: FloatArray,
        localArray: ShortArray,
        result: Array<RectF>?
    ): Array<RectF> {
        // A supplied result's two RectF objects are overwritten and returned. localArray lists
        // point numbers, and index / 2 maps each flat offset of the interleaved input to its
        // point, so both x and y of a listed point are kept, in order.
        val box = result ?: arrayOf(RectF(), RectF())
        val local = ArrayList<Float>()
        pointlandmarks104.forEachIndexed { index, f ->
            if (localArray.contains((index / 2).toShort())) {
                local.add(f)
            }
        }
        var minVX = Float.MAX_VALUE
        var maxVX = Float.MIN_VALUE
        var minVY = Float.MAX_VALUE
        var maxVY = Float.MIN_VALUE

        // Example: points (0.2, 0.3) and (0.6, 0.7) give box[0] = (-0.6, -0.4, 0.2, 0.4) in clip
        // space with no y flip, and box[1] = (0.2, 0.3, 0.6, 0.7) as read.
        for (i in 0 until local.size / 2) {
            minVX = Math.min(local[i * 2], minVX)
            maxVX = Math.max(local[i * 2], maxVX)
            minVY = Math.min(local[i * 2 + 1], minVY)
            maxVY = Math.max(local[i * 2 + 1], maxVY)
        }

        box[0].set(
            parseVertexX(minVX),
            parseVertexY(minVY),
            parseVertexX(maxVX),
            parseVertexY(maxVY)
        )

        var minX = Float.MAX_VALUE
        var maxX = Float.MIN_VALUE
        var minY = Float.MAX_VALUE
        var maxY = Float.MIN_VALUE

        // This scan yields the same extremes as the one above; the texture mapping is applied only
        // when box[1] is set.
        for (i in 0 until local.size / 2) {
            minX = Math.min(local[i * 2], minX)
            maxX = Math.max(local[i * 2], maxX)
            minY = Math.min(local[i * 2 + 1], minY)
            maxY = Math.max(local[i * 2 + 1], maxY)
        }

        box[1].set(
            parseTextureX(minX),
            parseTextureY(minY),
            parseTextureX(maxX),
            parseTextureY(maxY)
        )
        return box
    }

    /**
     * 以0.5为中心按比例缩放x坐标
     */
    private fun getTextureX(x: Float, textureWidth: Float): Float {
        // Scales about 0.5: with textureWidth 2, x = 0 maps to -0.5, x = 0.5 stays 0.5 and x = 1
        // maps to 1.5.
        return x * textureWidth - (textureWidth - 1) / 2
    }

    /**
     * 以0.5为中心按比例缩放y坐标
     */
    private fun getTextureY(y: Float, textureHeight: Float): Float {
        return y * textureHeight - (textureHeight - 1) / 2
    }

    /**
     * 按比例缩放x坐标
     */
    private fun getVertexX(x: Float, textureWidth: Float): Float {
        // No offset is applied: with textureWidth 2, 0.5 maps to 1.0.
        return x * textureWidth
    }

    /**
     * 按比例缩放y坐标
     */
    private fun getVertexY(y: Float, textureHeight: Float): Float {
        return y * textureHeight
    }

    /**
     * 将x从[0,1]映射到顶点坐标[-1,1]
     */
    private fun parseVertexX(value: Float): Float {
        // Example: 0 maps to -1, 0.5 to 0 and 1 to 1.
        return value * 2 - 1
    }

    /**
     * 将y从[0,1]映射到顶点坐标[-1,1]
     */
    private fun parseVertexY(value: Float): Float {
        return value * 2 - 1
    }

    /**
     * 纹理x坐标保持不变
     */
    private fun parseTextureX(value: Float): Float {
        return value
    }

    /**
     * 纹理y坐标保持不变
     */
    private fun parseTextureY(value: Float): Float {
        return value
    }

    /**
     * 获取对应点位的缩放比例
     */
    private fun getRatio(index: Int): Double {
        // Index 9 returns 1.0. Lower indices rise linearly to 1.12 at 0, and index 4 gives 1.06.
        // Indices above 9 are mirrored through 18 - index, so 10 gives 1.0, 14 gives 1.06 and 18
        // gives 1.12. Above 18 faceIndex turns negative and the ratio exceeds 1.12; for example,
        // 20 gives 1.15.
        val mRatioHorizontal = 0.12
        var faceIndex = index
        if (faceIndex >= 9) {
            if (faceIndex > 9) {
                faceIndex = 18 - faceIndex
            } else {
                return 1.0
            }
        }
        return 1.0 + (1.0 - faceIndex / 8.0) * mRatioHorizontal
    }

    /**
     * 获取点位数组中 index 和 index + 1 组成的点
     */
    private fun getPointFromPointLandMarks(pointLandMarks: FloatArray, index: Int): PointF {
        // index is a flat float offset, not a point number: callers pass 2 * point, and the array
        // must have at least index + 2 floats.
        return PointF(
            pointLandMarks[index], pointLandMarks[index + 1]
        )
    }

    /**
     * 计算两个点的中心点位
     */
    private fun getCenterPoint(start: PointF, end: PointF): PointF {
        return PointF((start.x + end.x) / 2.0f, (start.y + end.y) / 2.0f)
    }

    /**
     * 对 entity 左右范围内的点位以中点为基准进行缩放，越靠两侧缩放比例越大
     */
    fun transformLandMark104Points(landmarks104: FloatArray?, result: FloatArray?): FloatArray? {
        // Reads the cached 104 triangulation field but never loads it, so until a call such as
        // getFaceTriangulationEntity(FACE_104) has filled it, the input array itself is returned
        // and result is left unfilled. Null or empty input is returned as is.
        var pointLandMark = landmarks104
        if (pointLandMark == null || pointLandMark.isEmpty()) {
            return pointLandMark
        }
        val entity = faceTriangulation104Entity
        if (entity != null) {
            val eyebrowIndicesLeft = entity.left
            val eyebrowIndicesRight = entity.right
            val landMarkY = entity.landmarks
            // The center uses flat offsets 0/104 and 18/122, so the input must hold 104 x values
            // followed by 104 y values; it is the midpoint of points 0 and 18.
            val center = getCenterPoint(
                PointF(pointLandMark[0], pointLandMark[104]),
                PointF(pointLandMark[18], pointLandMark[122])
            )
            // A supplied result must be at least as long as the input; every offset is written,
            // including those left unchanged.
            val ptms = result ?: FloatArray(pointLandMark.size)
            pointLandMark.forEachIndexed { index, value ->
                var x = value
                // Coordinates in range are pushed away from the center by their ratio: center.x
                // 100, value 80 and ratio 1.12 give 1.12 * 80 - 0.12 * 100 = 77.6. Offsets outside
                // both ranges are copied without change.
                if (index in eyebrowIndicesLeft..eyebrowIndicesRight) { //x轴点位
                    val ratio = getRatio(index)
                    x = (ratio * value + (1 - ratio) * center.x).toFloat()
                } else if (index in (landMarkY + eyebrowIndicesLeft)..(landMarkY + eyebrowIndicesRight)) {
                    //y轴点位
                    val ratio = getRatio(index - landMarkY)
                    x = (ratio * value + (1 - ratio) * center.y).toFloat()
                }
                ptms[index] = x
            }
            pointLandMark = ptms
        }
        return  pointLandMark
    }

    /**
     * 获取多组人脸点位的外接边框
     *
     * @return [0] 为顶点坐标，[1] 为纹理坐标
     */
    fun getFaceTriangulationBoundingBox(pointlandmarks104s: Array<FloatArray>): Array<FloatArray> {
        // Expects each array interleaved x,y in [0,1]. The extremes start at 1 and -1, so any
        // coordinate in [0,1] is captured, and inner arrays may differ in length.
        val box = arrayOf(FloatArray(8), FloatArray(8))

        val vertexPoints = FloatArray(8)
        val texturePoints = FloatArray(8)
        val landMarksHalfCount = pointlandmarks104s.size / 2
        // An empty outer array throws here, after the output arrays have been allocated.
        if (pointlandmarks104s.isEmpty()) {
            throw IllegalArgumentException("104点为空")
        }
        var minVX = 1f
        var maxVX = -1f
        var minVY = 1f
        var maxVY = -1f

        for (landMarks in pointlandmarks104s) {
            for (i in 0 until landMarks.size / 2) {
                minVX = Math.min(landMarks[i * 2], minVX)      //x小，左
                maxVX = Math.max(landMarks[i * 2], maxVX)      //x大，右
                minVY = Math.min(landMarks[i * 2 + 1], minVY)
                maxVY = Math.max(landMarks[i * 2 + 1], maxVY)
            }
        }

        // Corners go in the order (min x, min y), (min x, max y), (max x, min y), (max x, max y).
        // box[1] gets these [0,1] values with y flipped, and box[0] gets the same corners in clip
        // space. Example: minVX 0.25 and minVY 0.2 give (0.25, 0.8) here and (-0.5, 0.6) in clip
        // space.
        vertexPoints[0] = minVX
        vertexPoints[1] = 1f - minVY

        vertexPoints[2] = minVX
        vertexPoints[3] = 1f - maxVY

        vertexPoints[4] = maxVX
        vertexPoints[5] = 1f - minVY

        vertexPoints[6] = maxVX
        vertexPoints[7] = 1f - maxVY

        texturePoints[0] = 2 * minVX - 1
        texturePoints[1] = -(2 * minVY - 1)
        texturePoints[2] = 2 * minVX - 1
        texturePoints[3] = -(2 * maxVY - 1)
        texturePoints[4] = 2 * maxVX - 1
        texturePoints[5] = -(2 * minVY - 1)
        texturePoints[6] = 2 * maxVX - 1
        texturePoints[7] = -(2 * maxVY - 1)

        box[0] = texturePoints
        box[1] = vertexPoints

        return box
    }

    /**
     * 获取多组像素点位（前半为x，后半为y）的外接边框
     *
     * @return [0] 为顶点坐标，[1] 为纹理坐标
     */
    fun getFaceTriangulationBoundingBox(
        landmarks104: Array<FloatArray>,
        width: Int,
        height: Int
    ): Array<FloatArray> {
        // Expects all x pixel values before all y values in every array. The half length comes
        // from the first array, so all arrays must share that length and layout.
        val box = arrayOf(FloatArray(8), FloatArray(8))

        val textureWidth = width.toFloat()
        val textureHeight = height.toFloat()
        val vertexPoints = FloatArray(8)
        val texturePoints = FloatArray(8)
        if (landmarks104.isEmpty()) {
            throw IllegalArgumentException("104点为空")
        }
        val landMarksHalfCount = landmarks104[0].size / 2
        // Starting the minimum at the frame size and the maximum at -1 means any on-frame pixel
        // coordinate replaces them.
        var minVX = textureWidth
        var minVY = textureHeight
        var maxVY = -1f
        var maxVX = -1f

        for (landMarks in landmarks104) {
            for (i in 0 until landMarks.size / 2) {
                minVX = Math.min(landMarks[i], minVX)
                minVY = Math.min(landMarks[i + landMarksHalfCount], minVY)
                maxVX = Math.max(landMarks[i], maxVX)
                maxVY = Math.max(landMarks[i + landMarksHalfCount], maxVY)
            }
        }

        // Example: width 720 and minVX 180 give left 0.25, stored as 0.25 in box[1] and -0.5 in
        // box[0]; y is flipped in both, as in the other overload.
        val left = minVX / textureWidth
        val top = minVY / textureHeight
        val bottom = maxVY / textureHeight
        val right = maxVX / textureWidth

        vertexPoints[0] = left
        vertexPoints[1] = 1f - top

        vertexPoints[2] = left
        vertexPoints[3] = 1f - bottom

        vertexPoints[4] = right
        vertexPoints[5] = 1f - top

        vertexPoints[6] = right
        vertexPoints[7] = 1f - bottom

        texturePoints[0] = left * 2 - 1
        texturePoints[1] = -(top * 2 - 1)
        texturePoints[2] = left * 2 - 1
        texturePoints[3] = -(bottom * 2 - 1)
        texturePoints[4] = right * 2 - 1
        texturePoints[5] = -(top * 2 - 1)
        texturePoints[6] = right * 2 - 1
        texturePoints[7] = -(bottom * 2 - 1)

        box[0] = texturePoints
        box[1] = vertexPoints

        return box
    }

    /**
     * 获取人脸三角集合
     */
    @JvmStatic
    fun getFaceTriangulationEntity(type: Int): FaceTriangulationEntity? {
        // Every code other than FACE_104, unknown ones included, gets the 137-point triangulation.
        if (type == FACE_104) {
            load104Entity()
            return faceTriangulation104Entity
        } else if (type == FACE_137 || type == FACE_137_FOR_TEETH) {
            load137Entity()
            return faceTriangulation137Entity
        } else {
            load137Entity()
            return faceTriangulation137Entity
        }
    }

    private fun load104Entity() {
        if (faceTriangulation104Entity == null) {
            val context: Context = DokiContextHolder.getAppContext()
            // AssetManager.open throws IOException when the asset is absent, and that exception
            // reaches the caller; the field then stays null, so a later call tries again.
            val inputStream: InputStream =
                context.getAssets().open(faceTriangulationPath)
            val inputStreamReader = InputStreamReader(inputStream)
            faceTriangulation104Entity =
                JsonUtil.getInstance()
                    .fromJson(inputStreamReader, FaceTriangulationEntity::class.java)
        }
    }

    private fun load137Entity() {
        if (faceTriangulation137Entity == null) {
            val context: Context = DokiContextHolder.getAppContext()
            val inputStream: InputStream =
                context.getAssets().open(faceTriangulation137Path)
            val inputStreamReader = InputStreamReader(inputStream)
            faceTriangulation137Entity =
                JsonUtil.getInstance()
                    .fromJson(inputStreamReader, FaceTriangulationEntity::class.java)
        }
    }

    /**
     * 获取两个index对应点位的中心点，作为新的纹理采样
     */
    @JvmStatic
    fun sampleTextureCoordinatesBetweenVertexIndices(
        indices: ShortArray,
        pointLandMark: FloatArray
    ): FloatArray {
        // indices holds pairs of point numbers into the interleaved pointLandMark, and each pair
        // yields the midpoint of its two points with y flipped. Example: (0.2, 0.4) and (0.4, 0.6)
        // give (0.3, 0.5). A trailing unpaired index is ignored.
        val count = indices.size / 2
        val pointLandMarkCount = pointLandMark.size / 2
        val textures = FloatArray(count * 2)

        for (i in 0 until count) {
            val indiciesIndex = 2 * i

            val index0 = indices[indiciesIndex].toInt()
            val index1 = indices[indiciesIndex + 1].toInt()

            val vertex0 = getPointFromPointLandMarks(pointLandMark, 2 * index0)
            val vertex1 = getPointFromPointLandMarks(pointLandMark, 2 * index1)

            val vertex = getCenterPoint(vertex0, vertex1)
            val texture = vertex

            textures[indiciesIndex] = texture.x
            textures[indiciesIndex + 1] = 1f - texture.y
        }
        return textures
    }

    /**
     * Fifty Int values laid out as 25 pairs of point numbers, stored as an Array<Int> rather than
     * a ShortArray.
     */
    @JvmField
    val CXFaceLipsSamplePointsIndices = arrayOf(
        76, 88,
        77, 88,
        77, 89,
        78, 89,
        78, 90,
        79, 91,
        79, 90,
        80, 91,
        80, 90,
        80, 92,
        81, 91,
        81, 92,
        82, 92,
        83, 93,
        83, 92,
        84, 94,
        84, 93,
        85, 93,
        85, 94,
        85, 95,
        86, 95,
        86, 94,
        86, 88,
        87, 95,
        87, 88
    )

    fun getFaceCenterPoint(
        landmarks104: FloatArray?,
        type: Int = FACE_104
    ): PointF {
        // Loads the triangulation for type first. It reads entity.left and entity.right as x
        // offsets and adds entity.landmarks to reach their y values, so the input must use the
        // x-half/y-half layout. The result is the midpoint of those two points. Null or empty
        // input or a missing entity throws IllegalArgumentException.
        val entity = getFaceTriangulationEntity(type)
        if (landmarks104 == null || landmarks104.isEmpty() || entity == null){
            throw IllegalArgumentException("104点为空")
        }
        val face = PointF()
        face.x = (landmarks104[entity.left] + landmarks104[entity.right]) / 2f
        face.y = (landmarks104[entity.left + entity.landmarks] + landmarks104[entity.right + entity.landmarks]) / 2f
        return face
    }

    /**
     * 获取人脸width的距离
     */
    fun getFaceTriangulationWidth(
        landmarks104: FloatArray,
        faceTriangulationEntity: FaceTriangulationEntity?,
        ratio: Float
    ): Float {
        // The entity comes from the caller and is not loaded here. With the same layout as
        // getFaceCenterPoint, the result is the distance between the left and right points times
        // ratio. Example: (100, 200) and (400, 600) are 500 apart, so ratio 0.5 gives 250.
        val entity = faceTriangulationEntity
        if (landmarks104.isEmpty() || entity == null){
            throw IllegalArgumentException("104点为空")
        }
        val marksX1 = landmarks104[entity.left]
        val marksY1 = landmarks104[entity.left + entity.landmarks]
        val marksX2 = landmarks104[entity.right]
        val marksY2 = landmarks104[entity.right + entity.landmarks]
        val face = Math.sqrt(
            (marksX1 - marksX2).toDouble().pow(2.0) + (marksY1 - marksY2).toDouble().pow(2.0)
        ) * ratio
        return face.toFloat()
    }

    /**
     * 基于137点计算分割区域的顶点、纹理和原始点位采样坐标；计算结果未被返回，始终返回空数组
     */
    fun getFaceLocalTriangulationForSegment(
        parameter: FaceParameter?,
        ratioWidth: Float,
        ratioHeight: Float
    ): Array<FloatArray?> {
        // A null parameter, missing 137 points or a missing source set each return an empty array
        // before any work.
        if (parameter == null) {
            return emptyArray()
        }
        val landMarks = parameter.pointLandMark137
        if (landMarks == null) {
            return emptyArray()
        } else {
            val entity = getSourceLandmark(FACE_137)
            if (entity == null) {
                return emptyArray()
            }
            val entityPionts = entity.landmarks
            if (entityPionts == null) {
                return emptyArray()
            }

            // Each 44-float array holds 22 x values first and 22 y values after, unlike the
            // interleaved output of the other mesh builders.
            val arrays = arrayOf(
                FloatArray(44),
                FloatArray(44),
                FloatArray(44)
            )
            val faceVertices = arrays.get(0)!!
            val mask: FloatArray = arrays.get(1)!!
            val triangulations: FloatArray = arrays.get(2)!!

            // 以第83个点为中心，对前22个点按1.2倍插值
            val centerIndex = 83
            // Only points 0 to 21 are combined with point 83, so both the input and the source set
            // need at least 168 interleaved floats. Vertices go to clip space without a y flip,
            // the mask flips y, and the triangulations use source points.
            for (index in 0 until  44 / 2){
                val centerX = landMarks.get(2 * centerIndex)
                val centerY = landMarks.get(2 * centerIndex + 1)
                faceVertices[index] = FilterMethodHelper.mix(
                    centerX,
                    landMarks.get(2 * index),
                    1.2f
                ) * 2f - 1f
                faceVertices[index + 22] = FilterMethodHelper.mix(
                    centerY,
                    landMarks.get(2 * index + 1),
                    1.2f
                ) * 2f - 1f

                mask[index] =  FilterMethodHelper.mix(
                    centerX,
                    landMarks.get(2 * index),
                    1.2f
                )
                mask[index + 22] =  1f - FilterMethodHelper.mix(
                    centerY,
                    landMarks.get(2 * index + 1),
                    1.2f
                )

                triangulations[index] =  FilterMethodHelper.mix(
                    entityPionts.get(2 * centerIndex),
                    entityPionts.get(2 * index),
                    1.2f
                )
                triangulations[index + 22] =  FilterMethodHelper.mix(
                    entityPionts.get(2 * centerIndex + 1),
                    entityPionts.get(2 * index + 1),
                    1.2f
                )
            }
        }
        return arrayOf()
    }

    fun landMarkToVertexPoint(
        landmarks: FloatArray,
        width: Int,
        height: Int,
        result: FloatArray?
    ): FloatArray {
        // Same input layout as landMarkToPoint, but the output goes straight to clip space with y
        // flipped: in a 720x1280 frame, (360, 320) becomes (0, 0.5).
        val points = result ?: FloatArray(landmarks.size)
        for (i in 0 until landmarks.size / 2){
            val xIndex = 2 * i
            points[xIndex] = landmarks[i] / width * 2 - 1
            points[xIndex + 1] = -(landmarks[landmarks.size / 2 + i] / height * 2 - 1)
        }
        return points
    }

}

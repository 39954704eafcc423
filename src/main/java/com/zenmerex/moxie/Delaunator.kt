/*
 * Triangulates 2D points through the native delaunator library, which is loaded on first use of
 * the object. Both native calls return a flat index array that is read three entries per triangle.
 * triangulatePoints maps those indices back to the caller's points; the other two helpers return
 * the indices as they are.
 */
package com.zenmerex.moxie

import app.util.CommonUtils.asNativeFloatBuffer
import java.nio.ByteBuffer
import java.nio.FloatBuffer

object Delaunator {

    /** The callers that hold the triangulator as `Delaunator.instance` get this object. */
    val instance: Delaunator
        get() = this

    init {
        System.loadLibrary("delaunator")
    }

    fun triangulatePoints(points: List<Pair<Float, Float>>): List<Triple<Pair<Float, Float>, Pair<Float, Float>, Pair<Float, Float>>> {
        // Each point takes eight bytes, two 4-byte floats, so three points give a 24-byte buffer
        // holding x0,y0,x1,y1,x2,y2.
        val floatBuffer = asNativeFloatBuffer(ByteBuffer.allocateDirect(points.size * 2 * 4))
        points.forEach {
            floatBuffer.put(it.first)
            floatBuffer.put(it.second)
        }
        // Rewinds so the native side reads from the first float.
        floatBuffer.position(0)

        val triangleResults = triangulation(floatBuffer, floatBuffer.limit())

        val result = arrayListOf<Triple<Pair<Float, Float>, Pair<Float, Float>, Pair<Float, Float>>>()
        // For example, indices [0,2,1,...] give a first triangle of points 0, 2 and 1.
        for (i in 0 until triangleResults.size step 3) {
            result.add(
                Triple(
                    points[triangleResults[i]],
                    points[triangleResults[i + 1]],
                    points[triangleResults[i + 2]]
                )
            )
        }
        return result
    }

    external fun triangulation(points: FloatBuffer, pointsLen: Int): IntArray

    external fun triangles(coords: DoubleArray): IntArray

    fun triangleIndices(vertex: FloatArray): IntArray =
        triangles(vertex.map { it.toDouble() }.toDoubleArray()).copyOf()


    @Deprecated("Short可能移除")
    fun triangleIndicesShort(vertex: FloatArray): ShortArray =
        triangles(vertex.map { it.toDouble() }.toDoubleArray()).map { it.toShort() }.toShortArray()
}

/*
 * Draws the input texture as a flat-shaded triangle mosaic. Random points, plus border and corner
 * points over the unit square, are triangulated with Delaunator, and each triangle is filled with
 * the colour sampled at its centroid. passShaderValues rebuilds the triangulation and buffers on
 * every call, just before drawSub issues the draw.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.Delaunator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.filter.BasicFilter

class DelaunayEffectFilter: BasicFilter() {
  private val TAG = "TriangleBlurFilter"
  /**
   * 1000 random points, 4*edgeCount border points and 4 corners give 1020 points to triangulate.
   */
  val randomCount = 1000
  val edgeCount = 4
  /**
   * Two floats per vertex and three vertices per triangle; index k in both arrays belongs to the
   * same vertex.
   */
  lateinit var allTriangleVertices: FloatArray
  lateinit var allTriangleTextureVertices: FloatArray

  private fun genTriangles() {
    val tt = System.currentTimeMillis()
    val vs = arrayListOf<Pair<Float, Float>>()
    //随机点
    for (i in 0 until randomCount) vs.add(Pair(Math.random().toFloat(), Math.random().toFloat()))
    //边缘点
    for (i in 0 until edgeCount) {
      // With edgeCount 4, each edge gets points at 0, 0.25, 0.5 and 0.75.
      vs.add(Pair(i / edgeCount.toFloat(), 0f))
      vs.add(Pair(i / edgeCount.toFloat(), 1f))
      vs.add(Pair(0f, i / edgeCount.toFloat()))
      vs.add(Pair(1f, i / edgeCount.toFloat()))
    }
    //四个角落的点
    vs.add(Pair(0f, 0f))
    vs.add(Pair(0f, 1f))
    vs.add(Pair(1f, 0f))
    vs.add(Pair(1f, 1f))

    val trs = Delaunator.instance.triangulatePoints(vs)
    // 从triple中统计出序列化的点位置和对应的texture clip坐标
    allTriangleVertices = FloatArray(trs.size * 3 * 2)
    allTriangleTextureVertices = FloatArray(trs.size * 3 * 2)
    // 构造 顶点矩阵 对应 trs
    MDLog.i(TAG, "-------allTriangleVertices.size=" + allTriangleVertices.size)
    trs.forEachIndexed { i, triple ->
      val centerX = (triple.first.first + triple.second.first + triple.third.first) / 3
      val centerY = (triple.first.second + triple.second.second + triple.third.second) / 3
      for (j in 0 until 3) {
        val point = when(j) {
            0 -> triple.first
            1 -> triple.second
            else -> triple.third
          }
        // Triangle 2, vertex 1 lands at 2*6+1*2 = 14.
        val idx = i * 3 * 2 + j * 2
        //由于是从idx 0 开始的所以OK
        allTriangleVertices[idx] = (point.first - 0.5f) * 2f
        allTriangleVertices[idx + 1] = (point.second - 0.5f) * 2f
        allTriangleTextureVertices[idx] = centerX
        allTriangleTextureVertices[idx + 1] = centerY
      }
    }
    MDLog.e(TAG, "------------tri cost: ${System.currentTimeMillis() - tt}")
  }

  override fun drawSub() {
    GLES20.glViewport(0, 0, width, height)
    GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    GLES20.glUseProgram(programHandle)
    passShaderValues()
    // Draw all triangles.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, allTriangleVertices.size / 2)
    disableDrawArray()
  }

  override fun passShaderValues() {
    // Regenerated here, so the points are random again on each draw.
    genTriangles()
    val FLOAT_SIZE_BYTES = 4
    // glVertexAttribPointer reads these client arrays, so they are direct buffers in native byte
    // order.
    val buffer1 = ByteBuffer.allocateDirect(allTriangleVertices!!.size * 2 * FLOAT_SIZE_BYTES)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
    buffer1.put(allTriangleVertices!!)
    buffer1.position(0)

    val buffer2 = ByteBuffer.allocateDirect(allTriangleTextureVertices!!.size * 2 * FLOAT_SIZE_BYTES)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()
    buffer2.put(allTriangleTextureVertices!!)
    buffer2.position(0)

    passShaderValues(buffer1, buffer2)
  }

  private fun passShaderValues(renderVertices: FloatBuffer, textureVertices: FloatBuffer) {
    // Pass in the position and texture coordinate information
    renderVertices.position(0)
    GLES20.glVertexAttribPointer(
        positionHandle,
        2,
        GLES20.GL_FLOAT,
        false,
        2 * 4,
        renderVertices)
    GLES20.glEnableVertexAttribArray(positionHandle)

    textureVertices.position(0)
    // Uses the same 8-byte stride as the positions.
    GLES20.glVertexAttribPointer(
        texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureVertices)
    GLES20.glEnableVertexAttribArray(texCoordHandle)
    // Bind the input texture
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
    GLES20.glUniform1i(textureHandle, 0)
  }
}

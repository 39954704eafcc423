/*
 * Draws the eyebrow texture image onto a triangle mesh supplied through setTargetLandmarks. The
 * vertex array holds two floats per vertex in normalized device coordinates, the texture array
 * holds two floats per vertex, and the index array holds shorts, three per triangle. On each draw,
 * passShaderValues copies the arrays into new direct buffers and binds them to the inherited
 * position and texture coordinate handles. It also loads the texture from assets when it is first
 * needed, and drawSub then draws the indices as triangles.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import app.util.CommonUtils
import com.core.glcore.util.TextureHelper
import com.galravan.mdlog.MDLog
import com.mm.mmutil.app.AppContext
import java.nio.ByteBuffer
import java.nio.ByteOrder
import project.android.imageprocessing.filter.BasicFilter

/**
 * 显示三角区域纹理
 * */
class EyebrowTextureClipFilter : BasicFilter() {

    /**
     * -1 means not loaded; passShaderValues loads it on first use and tries again on later draws
     * while loading keeps returning -1.
     */
    var eyebrowTexture = -1
    var textureLandmarksArray: FloatArray? = null
    var vertexArray: FloatArray? = null
    var indicesArray: ShortArray? = null

    /**
     * Creates, uses and deletes its own program on every call, drawing the mesh edges as lines.
     */
    private fun drawEyebrowDebugBorder() {
        val programHandle = GLES20.glCreateProgram()

        val vertexShaderCode = "                attribute vec4 position;\n                void main() {\n//                   gl_PointSize = 2.5;\n                   gl_Position = position;\n                }"
        val fragmentShaderCode = "precision mediump float;\n" +
                "uniform float color;\n" +
                "void main(){\n" +
                "    vec4 red = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                "    vec4 green = vec4(0.0, 1.0, 0.0, 1.0);\n" +
                "    gl_FragColor = mix(green, red, color);\n" +
                "}"

        val vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        // 添加顶点着色器到程序
        GLES20.glAttachShader(programHandle, vs)
        // 添加片段着色器到程序
        GLES20.glAttachShader(programHandle, fs)
        // 绑定变量
        GLES20.glBindAttribLocation(programHandle, 0, "position")
        // 链接着色器程序
        GLES20.glLinkProgram(programHandle)
        // 使用程序
        GLES20.glUseProgram(programHandle)

        val location = GLES20.glGetAttribLocation(programHandle, "position")
        val colorLocation = GLES20.glGetUniformLocation(programHandle, "color")
        // With color set to 1, mix(green, red, 1) yields pure red.
        GLES20.glUniform1f(colorLocation, 1f)

        val floats = vertexArray!!
        // bytebuffer
        val vb = ByteBuffer.allocateDirect(4 * floats.size)
        val fb = CommonUtils.asNativeFloatBufferChained(vb)
        fb.put(floats)
        fb.position(0)
        // 为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, fb)
        // 允许使用顶点数组
        GLES20.glEnableVertexAttribArray(location)

        val shortArray = indicesArray!!
        // 索引
        val bb = ByteBuffer.allocateDirect(shortArray.size * 2)
        val ib = bb.order(ByteOrder.nativeOrder()).asShortBuffer()
        ib.put(shortArray)
        ib.position(0)

        // GL_LINES pairs consecutive indices, so triangle indices 0,1,2,3,4,5 draw the segments
        // 0-1, 2-3 and 4-5.
        GLES20.glDrawElements(GLES20.GL_LINES, ib.limit(), GLES20.GL_UNSIGNED_SHORT, ib)
        GLES20.glDisableVertexAttribArray(location)
        GLES20.glDeleteProgram(programHandle)
    }

    /**
     * Returns -1 if opening, decoding or uploading throws; the bitmap is recycled in finally
     * either way.
     */
    private fun loadEyebrowTexture(): Int {
        var texture = -1
        var eyebrowTextureBitmap: Bitmap? = null

        try {
            val inputStream = AppContext.sContext.assets.open("triangulation/eyebrow/eyebrow_texture.png")
            eyebrowTextureBitmap = BitmapFactory.decodeStream(inputStream)

            texture = TextureHelper.bitmapToTexture(eyebrowTextureBitmap)
        } catch (e: Exception) {
            MDLog.printErrStackTrace("ImageProcess", e)
        } finally {
            eyebrowTextureBitmap?.recycle()
        }

        return texture
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)

        return shader
    }

    override fun drawSub() {
        // Nothing is drawn until setTargetLandmarks has supplied all three arrays.
        if (indicesArray == null || vertexArray == null || textureLandmarksArray == null) return
        GLES20.glViewport(0, 0, width, height)
        // Clear the bitmaps from the previous draw
        CommonUtils.clearGlScreen(this, backgroundRed, backgroundGreen, backgroundBlue, GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // Set the bitmap program
        GLES20.glUseProgram(programHandle)
        // Pass in the various shader values
        passShaderValues()
        // 索引
        val shortArray = indicesArray!!
        // Two bytes per short index, in a direct buffer with native byte order, because GL reads
        // it from native memory.
        val bb = ByteBuffer.allocateDirect(shortArray.size * 2)
        val ib = bb.order(ByteOrder.nativeOrder()).asShortBuffer()
        ib.put(shortArray)
        ib.position(0)

        // The count is the number of indices, so every three consecutive indices form one
        // triangle.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, ib.limit(), GLES20.GL_UNSIGNED_SHORT, ib)
        // Disable the shader values once the bitmap is drawn
        disableDrawArray()
    }

    override fun passShaderValues() {

        val floats = vertexArray!!
        // bytebuffer
        val vb = ByteBuffer.allocateDirect(4 * floats.size)
        val fb = CommonUtils.asNativeFloatBufferChained(vb)
        fb.put(floats)
        fb.position(0)
        // 为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, fb)
        // 允许使用顶点数组
        GLES20.glEnableVertexAttribArray(positionHandle)

        val floats1 = textureLandmarksArray!!
        // bytebuffer
        val vb1 = ByteBuffer.allocateDirect(4 * floats1.size)
        val fb1 = CommonUtils.asNativeFloatBufferChained(vb1)
        fb1.put(floats1)
        fb1.position(0)

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, fb1)

        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // Set the sampler texture unit to our fill's texture.
        if (eyebrowTexture < 0) {
            eyebrowTexture = loadEyebrowTexture()
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyebrowTexture)
        // The sampler reads texture unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(textureHandle, 0)
    }

    /**
     * Keeps the given arrays by reference, so changing them afterwards changes what the next draw
     * uses.
     */
    fun setTargetLandmarks(vertexArray: FloatArray, textureLandmarksArray: FloatArray, indicesArray: ShortArray) {
        CommonUtils.checkThreeNotNull(vertexArray, "vertexArray", textureLandmarksArray, "textureLandmarksArray", indicesArray, "indicesArray")
        this.vertexArray = vertexArray
        this.indicesArray = indicesArray
        this.textureLandmarksArray = textureLandmarksArray
    }
}

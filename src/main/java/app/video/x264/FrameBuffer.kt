/*
 * drawTexture is the only drawing path. It builds the program once, binds the texture to unit 0,
 * sends the matrix and draws the quad as a four-vertex triangle strip. It then unbinds the texture
 * and program, so the caller's GL state isn't left pointing at them. release(false) only forgets
 * the handle, so the next draw builds a new program.
 */
package app.video.x264

import android.opengl.GLES20
import com.mm.mediasdk.filters.skin.OpenGLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a texture as a full quad, transformed by a 4x4 matrix (column-major, as GL takes it),
 * into the frame buffer that is bound. The program is built on the first draw, on the GL thread.
 */
class FrameBuffer {

    private var programHandle = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var matrixHandle = 0
    private var textureHandle = 0

    /**
     * Clip-space corners in strip order (bottom-left, bottom-right, top-left, top-right); with an
     * identity matrix the texture fills the whole viewport.
     */
    private val positions: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * Texture coordinates in the same order, so texture (0,0) lands on the bottom-left corner.
     */
    private val texCoords: FloatBuffer = floatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))

    /**
     * GL reads attribute arrays from direct, native-order memory at 4 bytes per float. The
     * position is reset to 0 so reading starts at the first value.
     */
    private fun floatBuffer(values: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }

    private fun ensureProgram() {
        // A handle of 0 means no program yet; the attribute and uniform locations are looked up
        // once, right after building it.
        if (programHandle != 0) return
        programHandle = OpenGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position")
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate")
        matrixHandle = GLES20.glGetUniformLocation(programHandle, "mvpMatrix")
        textureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture0")
    }

    fun drawTexture(textureId: Int, mvpMatrix: FloatArray) {
        ensureProgram()
        GLES20.glUseProgram(programHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler reads unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    /**
     * Forgets the program; with doEglCleanup it is also deleted, which needs the GL context.
     */
    fun release(doEglCleanup: Boolean) {
        if (doEglCleanup && programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
        }
        programHandle = 0
    }

    companion object {
        private const val VERTEX_SHADER = """attribute vec4 position;
attribute vec2 inputTextureCoordinate;
varying vec2 textureCoordinate;
uniform mat4 mvpMatrix;
void main() {
    textureCoordinate = inputTextureCoordinate;
    gl_Position = mvpMatrix * position;
}"""

        private const val FRAGMENT_SHADER = """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
void main() {
    gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
}"""
    }
}

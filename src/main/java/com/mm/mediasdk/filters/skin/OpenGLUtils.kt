/*
 * Stateless GLES20 helpers that compile and link shader programs, bind textures to sampler units,
 * build framebuffers with texture color attachments, and fill direct buffers for vertex and index
 * data. Every GL call acts on the context that is current on the calling thread. createProgram
 * runs both shaders through loadShader before linking. The update methods fall back to the private
 * create methods when a buffer cannot be reused.
 */
package com.mm.mediasdk.filters.skin

import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

object OpenGLUtils {

    val TAG = OpenGLUtils::class.java.simpleName
    const val SIZEOF_FLOAT = 4
    const val SIZEOF_SHORT = 2

    /**
     * Throws a RuntimeException carrying op and the hex error code on the first pending GL error,
     * so the loop body runs at most once; with no error queued it simply returns.
     */
    private fun checkGlError(op: String) {
        var error = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR) {
            val msg = op + ": glError 0x" + Integer.toHexString(error)
            throw RuntimeException(msg)
        }
    }

    private fun createFloatBuffer(coords: FloatArray): FloatBuffer {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy
        // coords into it.
        val bb = ByteBuffer.allocateDirect(coords.size * SIZEOF_FLOAT)
        bb.order(ByteOrder.nativeOrder())
        val fb = bb.asFloatBuffer()
        fb.put(coords)
        // Rewinding to zero makes GL read from the first element instead of from the end position
        // that put leaves behind.
        fb.position(0)
        return fb
    }

    private fun createShortBuffer(indices: ShortArray): ShortBuffer {
        // Allocate a direct ByteBuffer, using 2 bytes per short, and copy
        // indices into it.
        val bb = ByteBuffer.allocateDirect(indices.size * SIZEOF_SHORT)
        bb.order(ByteOrder.nativeOrder())
        val fb = bb.asShortBuffer()
        fb.put(indices)
        fb.position(0)
        return fb
    }

    /**
     * Returns the compiled shader handle, or returns 0 after logging the info log and deleting the
     * shader when compilation fails.
     */
    private fun loadShader(shaderType: Int, source: String): Int {
        var shader = GLES20.glCreateShader(shaderType)
        if (shader == 0) {
            val error = GLES20.glGetShaderInfoLog(shader)
            checkGlError(error)
        }
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader $shaderType:")
            Log.e(TAG, " " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            shader = 0
        }
        return shader
    }

    /**
     * Activates unit GL_TEXTURE0 + index, binds texture there and sets the sampler uniform to the
     * unit number; for example, index 2 uses GL_TEXTURE2 and sets the uniform to 2. Indices above
     * 31 throw before any GL call is made.
     */
    fun bindTexture(index: Int, textureHandle: Int, texture: Int) {
        if (index > 31) {
            throw IllegalArgumentException("index must be no more than 31!")
        }
        // 将纹理单元与纹理目标2D绑定，并将纹理设置为纹理单元0(index)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(textureHandle, index)
    }

    /** FrameBuffer */
    /**
     * 创建FBO
     * @param frameBuffer
     * @param frameBufferTexture
     * @param width
     * @param height 设置纹理的大小
     */
    fun createFrameBuffer(frameBuffer: IntArray, frameBufferTexture: IntArray, width: Int, height: Int) {
        //生成FrameBuffer
        GLES20.glGenFramebuffers(frameBuffer.size, frameBuffer, 0)

        // The loop pairs frameBuffer[i] with frameBufferTexture[i], so both arrays are expected to
        // have the same length.
        GLES20.glGenTextures(frameBufferTexture.size, frameBufferTexture, 0)

        for (i in frameBufferTexture.indices) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[i])
            // A null pixel pointer allocates width by height RGBA storage without uploading data,
            // and the framebuffer later renders into that storage.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[i])
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTexture[i], 0)

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }

        checkGlError("createFrameBuffer")
    }

    /**
     * A failed shader compile returns 0, while a failed glCreateProgram or a failed link throws
     * RuntimeException, so any non-zero result is a linked program.
     */
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        var vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vertexShader == 0) {
            return 0
        }
        var pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (pixelShader == 0) {
            return 0
        }

        var program = GLES20.glCreateProgram()
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, pixelShader)
            GLES20.glLinkProgram(program)
            val linkStatus = intArrayOf(GLES20.GL_FALSE)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ")
                Log.e(TAG, GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                program = 0
            }
        }
        if (0 == program) {
            throw RuntimeException("Could not create program.")
        }
        return program
    }

    /**
     * Reuses fb only when it is non-null and its capacity equals coords.size * SIZEOF_FLOAT, which
     * is 32 for 8 floats; otherwise it allocates a new direct buffer. Callers should keep the
     * returned reference, which holds coords at position 0.
     */
    fun updateFloatBuffer(fb: FloatBuffer?, coords: FloatArray): FloatBuffer {
        var findBuffer = fb
        if (findBuffer == null || findBuffer.capacity() != coords.size * SIZEOF_FLOAT) {
            findBuffer = createFloatBuffer(coords)
        } else {
            findBuffer.clear()
            findBuffer.put(coords)
            findBuffer.position(0)
        }
        return findBuffer
    }

    /**
     * Applies the same reuse rule to index data, comparing the capacity with coords.size *
     * SIZEOF_SHORT.
     */
    fun updateShortBuffer(fb: ShortBuffer?, coords: ShortArray): ShortBuffer {
        var findBuffer = fb
        if (findBuffer == null || findBuffer.capacity() != coords.size * SIZEOF_SHORT) {
            findBuffer = createShortBuffer(coords)
        } else {
            findBuffer.clear()
            findBuffer.put(coords)
            findBuffer.position(0)
        }
        return findBuffer
    }

}

/*
 * Compiles and links a shader program once in init, then keeps textures and uniform values until
 * draw binds them all and issues a single draw call for its Geometry. The setters only record
 * values in the maps, so they take effect on the next draw. The shaders must use the attribute
 * names "position" and "inputTextureCoordinate" and the sampler names "inputImageTexture<n>",
 * where n is the texture unit key. All methods call GLES20, so they need a current GL context on
 * the calling thread. release deletes the program and both shaders but leaves the textures alone.
 */
package app.render

import android.opengl.GLES20
import android.renderscript.Matrix3f
import android.renderscript.Matrix4f
import android.util.Log
import app.geometry.Matrix3
import app.geometry.Matrix4
import app.gl.Texture
import app.render.Geometry.PrimitiveType

class RenderCommand(
    vertexShader: String,
    fragShader: String,
    val renderVertices: Geometry
) {
    /**
     * -1 means no GL object, and release deletes a handle only when it is 0 or more.
     */
    private var program = -1
    private var vertexName = -1
    private var fragName = -1
    private var positionName = -1
    private var inputTextureCoordinateName = -1

    /**
     * Keyed by uniform name, so setting the same key again replaces the earlier value.
     */
    private val uniformMap = mutableMapOf<String, UniformDescriptor>()
    /**
     * Keyed by texture unit index, which also supplies the sampler name suffix.
     */
    private val textureMap = mutableMapOf<Int, Texture>()

    init {
        vertexName = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader)
        fragName = compileShader(GLES20.GL_FRAGMENT_SHADER, fragShader)

        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexName)
        GLES20.glAttachShader(program, fragName)
        GLES20.glLinkProgram(program)

        // glGetAttribLocation returns -1 if the linked program has no such attribute.
        positionName = GLES20.glGetAttribLocation(program, "position")
        inputTextureCoordinateName = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
    }

    fun draw() {
        GLES20.glUseProgram(program)
        // Rewound because glVertexAttribPointer reads the client buffer from its current position.
        renderVertices.vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionName, 2, GLES20.GL_FLOAT, false,
            0, renderVertices.vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionName)

        // Texture coordinates are enabled only when there is at least one texture and the geometry
        // has coordinates.
        if (textureMap.isNotEmpty() && renderVertices.textureBuffer != null) {
            renderVertices.textureBuffer.position(0)
            GLES20.glVertexAttribPointer(inputTextureCoordinateName, 2, GLES20.GL_FLOAT, false,
                    0, renderVertices.textureBuffer)
            GLES20.glEnableVertexAttribArray(inputTextureCoordinateName)
        }

        for (textureEntry in textureMap.entries) {
            val texName = textureEntry.key
            val texture = textureEntry.value

            // For example, key 1 binds the texture to GL_TEXTURE1 and sets uniform
            // inputImageTexture1 to 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texName)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId)

            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture$texName"), texName)
        }

        val primitiveType = when(renderVertices.type) {
            PrimitiveType.TRIANGLE -> GLES20.GL_TRIANGLES
            PrimitiveType.LINE -> GLES20.GL_LINES
            PrimitiveType.POINT -> GLES20.GL_POINTS
            PrimitiveType.RECTANGLE -> GLES20.GL_TRIANGLE_STRIP
        }

        for ((key, value) in uniformMap) {
            when (val uniformValue = value.value) {
                is IntArray -> {
                    // size / count gives the components per element, and every setter passes a
                    // count of 1, so a 3-float array goes to glUniform3fv. Sizes outside 1 to 4
                    // match no branch and are not uploaded.
                    when(uniformValue.size / value.count) {
                        1 -> GLES20.glUniform1iv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        2 -> GLES20.glUniform2iv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        3 -> GLES20.glUniform3iv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        4 -> GLES20.glUniform4iv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                    }
                }
                is FloatArray -> {
                    when(uniformValue.size / value.count) {
                        1 -> GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        2 -> GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        3 -> GLES20.glUniform3fv( GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                        4 -> GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, key), value.count, uniformValue, 0)
                    }
                }
                is Int -> GLES20.glUniform1i(GLES20.glGetUniformLocation(program, key), uniformValue)
                is Float -> GLES20.glUniform1f(GLES20.glGetUniformLocation(program, key), uniformValue)
                is Matrix3f -> GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, key), 1, false, uniformValue.array, 0)
                is Matrix4f -> GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, key), 1, false, uniformValue.array, 0)
                is Matrix3 -> GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, key), 1, false, uniformValue.values, 0)
                is Matrix4 -> GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, key), 1, false, uniformValue.values, 0)
            }
        }

        if (renderVertices.indicesBuffer == null) {
            renderVertices.vertexBuffer.position(0)
            // The vertex count is floats divided by 2, so a limit of 8 draws 4 vertices.
            GLES20.glDrawArrays(primitiveType, 0, renderVertices.vertexBuffer.limit() / 2)
        } else {
            renderVertices.indicesBuffer.position(0)
            // The element count is the number of indices, read from the start of the buffer.
            GLES20.glDrawElements(primitiveType, renderVertices.indicesBuffer.limit(), GLES20.GL_UNSIGNED_INT, renderVertices.indicesBuffer)
        }

        // This uses the same condition as the enable step above, so only an attribute that was
        // enabled gets disabled.
        if (textureMap.isNotEmpty() && renderVertices.textureBuffer != null) {
            GLES20.glDisableVertexAttribArray(inputTextureCoordinateName)
        }
        GLES20.glDisableVertexAttribArray(positionName)
    }

    /**
     * When releaseCurrent is true, the texture already at this unit is released before it is
     * replaced.
     */
    fun setTexture(name: Int, texture: Texture, releaseCurrent: Boolean = true) {
        if (releaseCurrent) {
            textureMap[name]?.release()
        }

        textureMap[name] = texture
    }

    /**
     * Wraps a raw texture id and does not release the texture it replaces.
     */
    fun setTextureId(name: Int, textureId: Int) {
        textureMap[name] = Texture(textureId, 1, 1)
    }

    fun setUniformMat3(key: String, value: Matrix3) {
        uniformMap[key] = UniformDescriptor(key, 1, value)
    }

    fun setUniformMat4(key: String, value: Matrix4) {
        uniformMap[key] = UniformDescriptor(key, 1, value)
    }

    fun setUniformFloats(key: String, value: FloatArray) {
        uniformMap[key] = UniformDescriptor(key, 1, value)
    }

    fun setUniformFloat(key: String, value: Float) {
        uniformMap[key] = UniformDescriptor(key, 1, value)
    }

    fun setUniformInt(key: String, value: Int) {
        uniformMap[key] = UniformDescriptor(key, 1, value)
    }

    /**
     * count is the number of array elements, and value is dispatched on its runtime type in draw.
     */
    data class UniformDescriptor(val key: String, val count: Int, val value: Any)

    /**
     * Textures in textureMap are not released here.
     */
    fun release() {
        if (program >= 0) {
            GLES20.glDeleteProgram(program)
            program = -1
        }
        if (vertexName >= 0) {
            GLES20.glDeleteShader(vertexName)
            vertexName = -1
        }
        if (fragName >= 0) {
            GLES20.glDeleteShader(fragName)
            fragName = -1
        }
    }

    /**
     * Returns 0 after logging the info log when compilation fails.
     */
    private fun compileShader(shaderType: Int, source: String): Int {
        var shader = GLES20.glCreateShader(shaderType)
        checkGlError("glCreateShader type=$shaderType")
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

    companion object {
        /**
         * Only logs: glGetError returns one pending error flag and clears it.
         */
        private fun checkGlError(op: String) {
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                Log.e(TAG, "$op: glError 0x${Integer.toHexString(error)}")
            }
        }
        private const val TAG = "RenderCommand"
    }
}

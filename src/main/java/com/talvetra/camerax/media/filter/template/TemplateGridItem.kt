/*
 * Draws one template grid cell as a textured quad with its own GL program, using either a live
 * input texture or a thumbnail texture that this item owns. The constructor creates and links the
 * program, so construction, onDraw, setThumbnailTexture and destroy all need the thread that holds
 * the GL context. Each onDraw call uploads the caller's quad and texture coordinates, binds the
 * chosen texture on unit 1 and draws. destroy releases the program, both shaders and any
 * thumbnail.
 */
package com.talvetra.camerax.media.filter.template

import android.opengl.GLES20
import android.opengl.Matrix

import com.galravan.mdlog.MDLog

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * index is read only for the draw log; isSelected decides in onDraw whether a thumbnail may
 * replace the input texture.
 */
class TemplateGridItem(var index: Int) {

    var isSelected = false

    private var stripRecycleThumbBitmap = false

    /**
     * GL texture name of the thumbnail, deleted when it is replaced or on destroy; 0 (GL_NONE)
     * means there is no thumbnail.
     */
    private var thumbTexture = GLES20.GL_NONE

    /**
     * Column-major 4x4 matrix applied to texture coordinates in the fragment shader; it starts as
     * identity, so sampling is unchanged until a caller writes into it.
     */
    var transformMatrix = FloatArray(16)

    /**
     * Direct native-order storage for 8 floats (4 vertices × 2 components × 4 bytes), the form GL
     * needs for client-side attribute arrays.
     */
    private var renderVertices: FloatBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    private var textureVertices: FloatBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * Property initializers run before the init block, so this program exists when the shaders are
     * attached.
     */
    private var programHandle = GLES20.glCreateProgram()
    private var vertexShaderHandle: Int = -1
    private var fragmentShaderHandle: Int = -1

    private var textureHandle: Int = -1
    private var positionHandle: Int = -1
    private var texCoordHandle: Int = -1
    private var transformMatrixHandle: Int = -1

    companion object {
        const val VERTEX_SHADER = """
            attribute vec4 position;
            attribute vec2 inputTextureCoordinate;
            varying vec2 textureCoordinate;
                    
//            uniform mat4 modelMatrix;
                    
            void main() {
                textureCoordinate = inputTextureCoordinate;
//                gl_Position = modelMatrix * position;
                gl_Position = position;
            }
        """

        /**
         * Coordinates are transformed first and y is flipped afterwards: with identity, coordinate
         * (0.25, 0.2) samples the texture at (0.25, 0.8).
         */
        const val FRAG_SHADER = """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            varying vec2 textureCoordinate;

            uniform mat4 transformMatrix;
            
            void main() {
                vec2 coord = (transformMatrix * vec4(textureCoordinate.x, textureCoordinate.y, 0.0, 1.0)).xy;
                gl_FragColor = texture2D(inputImageTexture0, vec2(coord.x, 1.0 - coord.y));
            }
        """
    }

    init {
        Matrix.setIdentityM(transformMatrix, 0)
        vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAG_SHADER)
        GLES20.glAttachShader(programHandle, vertexShaderHandle)
        GLES20.glAttachShader(programHandle, fragmentShaderHandle)
        // Slots 0 and 1 are fixed before glLinkProgram, which is what makes them apply; the
        // lookups below then return these same slots.
        GLES20.glBindAttribLocation(programHandle, 0, "position")
        GLES20.glBindAttribLocation(programHandle, 1, "inputTextureCoordinate")
        GLES20.glLinkProgram(programHandle)

        textureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture0")
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position")
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate")
        transformMatrixHandle = GLES20.glGetUniformLocation(programHandle, "transformMatrix")
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    private fun swapFloatArrayItem(floatArray: FloatArray, i: Int, j: Int) {
        val tmp = floatArray[i]
        floatArray[i] = floatArray[j]
        floatArray[j] = tmp
    }

    private fun textureUpsideDown(textureArray: FloatArray) {
        swapFloatArrayItem(textureArray, 4, 0)
        swapFloatArrayItem(textureArray, 5, 1)
        swapFloatArrayItem(textureArray, 6, 2)
        swapFloatArrayItem(textureArray, 7, 3)
    }

    /**
     * Each handle is set to 0 after deletion, so a second call skips resources that are already
     * freed.
     */
    fun destroy() {
        if (thumbTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(thumbTexture), 0)
            thumbTexture = GLES20.GL_NONE
        }

        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
        }
        if (vertexShaderHandle != 0) {
            GLES20.glDeleteShader(vertexShaderHandle)
            vertexShaderHandle = 0
        }
        if (fragmentShaderHandle != 0) {
            GLES20.glDeleteShader(fragmentShaderHandle)
            fragmentShaderHandle = 0
        }
    }

    /**
     * Each array should hold 4 two-component vertices in strip order. A longer array overflows the
     * 8-float buffer, and a shorter one leaves the previous call's trailing values in place.
     */
    fun onDraw(textureIn: Int, vertexArray: FloatArray, textureArray: FloatArray) {
        // Unselected grids show their thumbnail when one is set
        val textureId =
            if (!isSelected && thumbTexture > 0) {
                MDLog.i(
                    "GridTemplate",
                    "grid(%d:%b) draw thumbTexture",
                    index,
                    isSelected
                )
                thumbTexture
            } else {
                MDLog.i("GridTemplate", "grid(%d:%b) draw texture_in", index, isSelected)
                textureIn
            }
        GLES20.glUseProgram(programHandle)

        // put advances the position, so it is rewound to 0 to make GL read from the first float.
        renderVertices.put(vertexArray).position(0)
        GLES20.glVertexAttribPointer(
            positionHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            renderVertices
        )
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices.put(textureArray).position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureVertices
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // Texture unit 1 must match the sampler value 1 set below, and unit 1 stays active after
        // the draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 1)
        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, transformMatrix, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Takes ownership of textureId and deletes any earlier thumbnail first; passing 0 clears the
     * thumbnail, so onDraw falls back to the input texture.
     */
    fun setThumbnailTexture(textureId: Int) {
        if (thumbTexture > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(thumbTexture), 0)
            thumbTexture = GLES20.GL_NONE
        }
        thumbTexture = textureId
    }

}

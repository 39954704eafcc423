/*
 * Packs 2D vertex positions, texture coordinates and optional indices into direct, native-order
 * NIO buffers that GLES20 calls can read. Each of the three constructors fills only the `val`
 * fields: from a list of Vertex objects, from ready-made buffers, or from raw arrays. The buffers
 * that the list and array constructors fill are rewound to position 0, so RenderCommand.draw reads
 * them from the first element. Positions are always two floats per vertex, which is why draw
 * divides the vertex buffer limit by 2.
 */
package app.render

import app.util.CommonUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

open class Geometry {
    /**
     * Holds x,y pairs with two floats per vertex, and is never null.
     */
    val vertexBuffer: FloatBuffer
    /**
     * Null only when the buffer or array constructor is given no texture coordinates, and
     * RenderCommand.draw then leaves the texture coordinate attribute unset.
     */
    val textureBuffer: FloatBuffer?
    val indicesBuffer: IntBuffer?
    val type: PrimitiveType

    /**
     * For example, 3 vertices allocate 24 bytes per buffer, which holds 6 floats each.
     */
    constructor(vertices: List<Vertex>,
                indices: IntArray? = null,
                type: PrimitiveType = PrimitiveType.TRIANGLE) {
        // two floats of four bytes per vertex
        vertexBuffer = ByteBuffer.allocateDirect(2 * 4 * vertices.size)
            .run {
                // The order must be set before asFloatBuffer, because the float view takes the
                // byte order the buffer has when the view is created.
                order(ByteOrder.nativeOrder())
                asFloatBuffer()
            }

        // Sized the same as vertexBuffer, so each vertex gets exactly one texture x,y pair.
        textureBuffer = CommonUtils.asNativeFloatBuffer(
            ByteBuffer.allocateDirect(vertices.size * 2 * 4))

        vertices.forEach {
            vertexBuffer.put(it.positionX).put(it.positionY)
            textureBuffer.put(it.textureX).put(it.textureY)
        }
        // After the puts, position sits at the end, and without rewinding, GL reads would start
        // past the data.
        vertexBuffer.position(0)
        textureBuffer.position(0)

        // With no indices this stays null, and draw then falls back to glDrawArrays.
        indicesBuffer = indices?.let {
            ByteBuffer.allocateDirect(indices.size * 4)
                .run {
                    order(ByteOrder.nativeOrder())
                    asIntBuffer()
                        .also {
                            it.put(indices)
                            it.position(0)
                        }
                }
        }

        this.type = type
    }

    /**
     * Stores the buffers as given, without copying them or changing their positions.
     */
    constructor(vertexBuffer: FloatBuffer,
                textureBuffer: FloatBuffer? = null,
                indicesBuffer: IntBuffer? = null,
                type: PrimitiveType = PrimitiveType.TRIANGLE) {
        this.vertexBuffer = vertexBuffer
        this.textureBuffer = textureBuffer
        this.indicesBuffer = indicesBuffer
        this.type = type
    }

    /**
     * For example, an 8-float vertexArray allocates 32 bytes and yields 4 vertices.
     */
    constructor(vertexArray: FloatArray,
                textureCoords: FloatArray? = null,
                indices: IntArray? = null,
                type: PrimitiveType = PrimitiveType.TRIANGLE) {
        vertexBuffer = ByteBuffer.allocateDirect(vertexArray.size * 4)
            .run {
                order(ByteOrder.nativeOrder())
                asFloatBuffer().also {
                    it.put(vertexArray)
                    it.position(0)
                }
            }
        textureBuffer = textureCoords?.let {
            ByteBuffer.allocateDirect(textureCoords.size * 4)
                .run {
                    order(ByteOrder.nativeOrder())
                    asFloatBuffer().also {
                        it.put(textureCoords)
                        it.position(0)
                    }
                }
        }
        indicesBuffer = indices?.let {
            ByteBuffer.allocateDirect(indices.size * 4)
                .run {
                    order(ByteOrder.nativeOrder())
                    asIntBuffer().also {
                        it.put(indices)
                        it.position(0)
                    }
                }
        }
        this.type = type
    }

    /**
     * RenderCommand.draw maps RECTANGLE to GL_TRIANGLE_STRIP, so 4 vertices in strip order form
     * one quad.
     */
    enum class PrimitiveType {
        TRIANGLE,
        POINT,
        LINE,
        RECTANGLE
    }
}

/*
 * Base for a GL ES 2.0 program whose vertex shader is generated and whose fragment shader comes
 * from a subclass. The first drawFrame compiles and links the program, binds attribute locations
 * and looks up handles. Each later draw uploads the registered coordinate arrays into float
 * buffers, binds the registered textures to units, draws and disables the attributes. Coordinates
 * and textures must be registered before drawing, while the counts of texture-coordinate
 * attributes and samplers are fixed at construction. Width and height follow the setters until
 * setRenderSize fixes a custom size.
 */
package com.mm.mediasdk.filters.skin

import android.opengl.GLES20
import com.talvetra.doki.filter.basic.AbsBasicProgram
import java.nio.FloatBuffer

abstract class BasicProgram(numTextures: Int, numCoords: Int) : AbsBasicProgram {
    // coords[0] holds the vertex positions, coords[i + 1] the texture coordinates of attribute i
    var coords: ArrayList<FloatArray>
    /**
     * Once setRenderSize has run, the width and height setters no longer change the size.
     */
    var customSizeSet = false
    var initialized = false
    var mBufferTex: Array<FloatBuffer?>?
    var mBufferVex: FloatBuffer? = null
    var mHeight = 0
    var mWidth = 0
    var mNumCoord = 0
    var mNumTexture = 0
    var needOriginTexture = false
    var positionHandle = 0
    var programHandle = 0
    /**
     * Set whenever the stored size changes; this class never clears or reads it.
     */
    var sizeChanged = false
    var subSizeChanged = false
    var texCoordHandles: IntArray
    var textureHandles: IntArray
    var texture_in = 0
    var texture_origin = 0
    var textures: ArrayList<Int>
    var triangle_size = 0
    /**
     * Primitive mode passed to glDrawArrays; 4 is GLES20.GL_TRIANGLES.
     */
    var type = 4

    init {
        this.texCoordHandles = IntArray(numCoords)
        this.coords = ArrayList<FloatArray>(numCoords)
        this.textureHandles = IntArray(numTextures)
        this.textures = ArrayList(numTextures)
        this.mBufferTex = arrayOfNulls<FloatBuffer>(numCoords)
        this.mNumCoord = numCoords
        this.mNumTexture = numTextures
    }

    override fun drawFrame() {
        // Building on the first draw means construction needs no GL context; destroy resets the
        // flag so the next draw rebuilds the program.
        if (!this.initialized) {
            initWithGLContext()
            this.initialized = true
        }
        drawSub()
    }

    open fun passShaderDrawParams() {
    }

    open fun passShaderValues() {
        // An empty coords list draws no vertices;
        // triangle_size counts vertices, two floats each, e.g. 12 floats give 6.
        this.triangle_size = if (this.coords.isEmpty()) 0 else this.coords.get(0).size / 2
        if (!this.coords.isEmpty()) {
            initCoord()
        }
        // Texture i goes to unit i and sampler inputImageTexture<i>, so registration order decides
        // the unit, and no more textures may be registered than the numTextures given at
        // construction.
        if (!this.textures.isEmpty()) {
            val mNumTexture = this.textures.size
            if (mNumTexture > 0) {
                var i = 0
                // The size check before this do-while makes it run exactly count times, like a for
                // loop from 0.
                do {
                    val next = i + 1
                    OpenGLUtils.bindTexture(i, this.textureHandles[i], this.textures[i])
                    i = next
                } while (next < mNumTexture)
            }
        }
    }

    /**
     * Requires one positions array plus one array per texture-coordinate attribute: with numCoords
     * 2, coords needs 3 entries or coords.get(next) throws.
     */
    open fun initCoord() {
        this.mBufferVex = OpenGLUtils.updateFloatBuffer(
            this.mBufferVex, this.coords.get(0)
        )
        // Two floats per vertex, tightly packed (stride 0), read from a client-side buffer.
        GLES20.glVertexAttribPointer(
            this.positionHandle, 2, GLES20.GL_FLOAT, false, 0,
            this.mBufferVex
        )
        GLES20.glEnableVertexAttribArray(this.positionHandle)
        if (this.mBufferTex!!.size > 0) {
            val mNumCoord = this.mBufferTex!!.size
            var i = 0
            do {
                val next = i + 1
                // Uses next because coords[0] holds positions, so attribute i reads coords[i + 1].
                val texCoords = this.coords.get(next)
                this.mBufferTex!![i] = OpenGLUtils.updateFloatBuffer(
                    this.mBufferTex!![i], texCoords
                )
                GLES20.glVertexAttribPointer(
                    this.texCoordHandles[i], 2, GLES20.GL_FLOAT, false, 0,
                    this.mBufferTex!![i]!!
                )
                GLES20.glEnableVertexAttribArray(this.texCoordHandles[i])
                i = next
            } while (next < mNumCoord)
        }
    }

    /**
     * Looks handles up by name after linking; the names match those the generated vertex shader
     * declares, e.g. inputTextureCoordinate0 and inputImageTexture0.
     */
    open fun initShaderHandles() {
        this.positionHandle = GLES20.glGetAttribLocation(
            this.programHandle,
            OpenGLRenderConstants.ATTRIBUTE_POSITION
        )
        if (this.textureHandles.size > 0) {
            val mNumTexture = this.textureHandles.size
            var i = 0

            do {
                val next = i + 1
                this.textureHandles[i] = GLES20.glGetUniformLocation(
                    this.programHandle,
                    OpenGLRenderConstants.UNIFORM_TEXTUREBASE + i
                )
                i = next

            } while (next < mNumTexture)
        }
        if (this.texCoordHandles.size > 0) {
            val mNumCoord = this.texCoordHandles.size
            var i = 0
            do {
                val next = i + 1
                this.texCoordHandles[i] = GLES20.glGetAttribLocation(
                    this.programHandle, OpenGLRenderConstants.ATTRIBUTE_TEXCOORD
                            + i
                )
                i = next
            } while (next < mNumCoord)
        }
    }

    open fun disableDrawArray() {
        GLES20.glDisableVertexAttribArray(this.positionHandle)
        if (this.texCoordHandles.size > 0) {
            val mNumCoord = this.texCoordHandles.size
            var i = 0
            do {
                val next = i + 1
                // Handles of 0 or below, including -1 for an attribute the shader lacks, are not
                // disabled.
                if (texCoordHandles[i] > 0) {
                    GLES20.glDisableVertexAttribArray(this.texCoordHandles[i])
                }
                i = next
            } while (next < mNumCoord)
        }
        // Unbinds the 2D texture only on the currently active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun clearTris() {
        this.coords.clear()
    }

    /**
     * contains compares FloatArrays by reference, so the same array instance is not added twice,
     * but a separate array with equal contents is.
     */
    fun registerTriLocation(array: FloatArray) {
        if (!this.coords.contains(array)) {
            this.coords.add(array)
        }
    }

    fun registerTriLocation(array: FloatArray, index: Int) {
        if (this.coords.contains(array)) {
            this.coords.remove(array)
        }
        // Moves the array to index, counted after any removal; an index beyond the list size
        // throws IndexOutOfBoundsException.
        this.coords.add(index, array)
    }

    fun clearTextures() {
        this.textures.clear()
    }

    fun registerTextureLocation(texture: Int) {
        if (!this.textures.contains(texture)) {
            this.textures.add(texture)
        }
    }

    fun registerTextureLocation(texture: Int, index: Int) {
        if (this.textures.contains(texture)) {
            // remove on a list of Int removes by value here, not by position.
            this.textures.remove(texture)
        }
        this.textures.add(index, texture)
    }

    fun setDrawType(type: Int) {
        this.type = type
    }

    /**
     * With two texture-coordinate attributes this yields inputTextureCoordinate0 and 1, copied
     * into varyings textureCoordinate0 and 1, so the subclass fragment shader must declare those
     * varyings to read them.
     */
    open fun getSubVertexShader(): String {
        return java.lang.StringBuilder()
            .append("attribute vec4 ")
            .append(OpenGLRenderConstants.ATTRIBUTE_POSITION)
            .append(";\n")
            .append(attributeCoord())
            .append("void main() {\n")
            .append(
                setVaryCoord()
            ).append("   gl_Position = ").append(
                OpenGLRenderConstants.ATTRIBUTE_POSITION
            ).append(";\n}\n").toString()
    }

    private fun attributeCoord(): String {
        val sb = StringBuilder()
        val i = this.texCoordHandles.size
        if (i > 0) {
            var length = 0
            do {
                val next = length + 1
                sb.append(
                    java.lang.StringBuilder().append("attribute vec2 ").append(OpenGLRenderConstants.ATTRIBUTE_TEXCOORD).append(
                        length
                    ).append(";\n").toString()
                )
                sb.append("varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + length + ";\n")
                length = next
            } while (next < i)
        }
        return sb.toString()
    }

    private fun setVaryCoord(): String {
        val sb = StringBuilder()
        val i = this.texCoordHandles.size
        if (i > 0) {
            var length = 0
            do {
                val next = length + 1
                sb.append(
                    java.lang.StringBuilder().append("  ").append(
                        OpenGLRenderConstants.VARYING_TEXCOORD
                    ).append(length).append(" = ").append(
                        OpenGLRenderConstants.ATTRIBUTE_TEXCOORD
                    ).append(length).append(";\n").toString()
                )
                length = next
            } while (next < i)
        }
        return sb.toString()
    }

    /**
     * Position is requested at location 0 and texture-coordinate attribute i at location i + 1.
     */
    open fun bindShaderAttributes() {
        GLES20.glBindAttribLocation(this.programHandle, 0, OpenGLRenderConstants.ATTRIBUTE_POSITION)
        val i = this.texCoordHandles.size
        if (i > 0) {
            var length = 0
            do {
                val next = length + 1
                GLES20.glBindAttribLocation(
                    this.programHandle, next, OpenGLRenderConstants.ATTRIBUTE_TEXCOORD + length
                )
                length = next
            } while (next < i)
        }
    }

    fun initWithGLContext() {
        // Order matters: the program must exist before attributes are bound and handles are looked
        // up.
        this.programHandle =
            OpenGLUtils.createProgram(getSubVertexShader(), getSubFrameShader())
        bindShaderAttributes()
        initShaderHandles()
    }

    fun clear() {
        // Clears the whole current render size to transparent black.
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }

    override var height: Int
        get() = mHeight
        set(height) {
        // Only a real change flips sizeChanged, and nothing changes once a custom size is set.
        if (!customSizeSet && this.mHeight != height) {
            this.mHeight = height
            this.sizeChanged = true
        }
    }

    // Stores the given width as height and the given height as width.
    override fun setRenderSize(width: Int, height: Int) {
        // sizeChanged is raised on the first call even when values match; setRenderSize(720, 1280)
        // stores width 1280 and height 720.
        if (!customSizeSet || this.mWidth != height || this.mHeight != width) {
            this.sizeChanged = true
        }
        this.mWidth = height
        this.mHeight = width
        customSizeSet = true
    }

    override var width: Int
        get() = mWidth
        set(width) {
        if (!customSizeSet && this.mWidth != width) {
            this.mWidth = width
            this.sizeChanged = true
        }
    }

    abstract fun getSubFrameShader(): String

    open fun drawSub() {
        if (!isDrawable()) {
            return
        }
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        passShaderValues()
        // Draws triangle_size vertices from the first one, using the mode set by setDrawType.
        GLES20.glDrawArrays(this.type, 0, triangle_size)
        disableDrawArray()
    }

    override fun isDrawable(): Boolean {
        // Always true here; subclasses may override it so drawSub skips the frame.
        return true
    }

    override fun destroy() {
        // Clears registrations and the program but keeps buffers and handle arrays; with
        // initialized false, the next drawFrame compiles a new program.
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
        }
        positionHandle = 0
        coords.clear()
        textures.clear();
        initialized = false
    }


}

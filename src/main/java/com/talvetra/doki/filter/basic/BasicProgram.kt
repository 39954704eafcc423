/*
 * Wraps one GLES20 shader program that draws textured 2D vertices. Subclasses supply the fragment
 * shader, and callers register texture ids and float arrays; the first array holds positions and
 * each later one holds a texture-coordinate set. drawFrame builds the program on first use, with a
 * generated vertex shader whose attribute count matches numCoords, and each drawSub then uploads
 * buffers, binds textures and issues the draw. destroy drops the program and registered data and
 * clears initialized, so the next drawFrame rebuilds everything.
 */
package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import com.mm.mediasdk.filters.skin.OpenGLUtils
import java.nio.FloatBuffer

abstract class BasicProgram(numTextures: Int, numCoords: Int) : AbsBasicProgram {
    var textures: ArrayList<Int>

    var programHandle: Int = 0
    var coords: ArrayList<FloatArray>

    var mBufferVex: FloatBuffer? = null
    var mNumCoord: Int = 0

    var initialized = false

    var mWidth: Int = 0
    var mHeight: Int = 0
    var customSizeSet = false
    var triangle_size: Int = 0

    /**
     * Set when the render size changes
     */
    var sizeChanged = false
    var subSizeChanged: Boolean = false

    var positionHandle: Int = 0
    var texCoordHandles: IntArray
    var textureHandles: IntArray
    var mBufferTex: Array<FloatBuffer?>?
    var type = GLES20.GL_TRIANGLES

    /**
     * whether need origin texture id
     */
    var needOriginTexture: Boolean = false
    /**
     * texture_in  used for input texture, not deleted on destroy
     * texture_origin used for origin texture
     */
    var texture_in: Int = 0  //just used for reference, in case of outer delete textures.
    var texture_origin = 0

    var mNumTexture: Int = 0

    init {
        this.mNumTexture = numTextures
        this.mNumCoord = numCoords
        texCoordHandles = IntArray(mNumCoord)
        coords = ArrayList(numCoords)
        textureHandles = IntArray(mNumTexture)
        textures = ArrayList(numTextures)

        mBufferTex = arrayOfNulls(mNumCoord)
    }

    /**
     * Ignored once setRenderSize has fixed the size; otherwise sizeChanged is raised only on a
     * real change, so setting 720 twice flags it once.
     */
    override var width: Int
        get() = mWidth
        set(width) {
            if (!customSizeSet && mWidth != width) {
                mWidth = width
                sizeChanged = true
            }
        }

    override var height: Int
        get() = mHeight
        set(height) {
            if (!customSizeSet && mHeight != height) {
                mHeight = height
                sizeChanged = true
            }
        }

    /**
     * triangle_size is the glDrawArrays vertex count at two floats per vertex in coords[0], so a
     * 12-float array gives 6. Textures must not outnumber numTextures, since each index also reads
     * textureHandles.
     */
    open fun passShaderValues() {
        triangle_size = if (coords.isNotEmpty()) coords[0].size / 2 else 0
        if (coords.isNotEmpty()) {
            initCoord()
        }

        if (textures.isNotEmpty()) {
            for (i in textures.indices) {
                OpenGLUtils.bindTexture(i, textureHandles[i], textures[i])
            }
        }
    }

    /**
     * Looks up locations by generated names, for example inputImageTexture0 and
     * inputTextureCoordinate0 for index 0, so programHandle must already exist.
     */
    open fun initShaderHandles() {
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION)
        for (i in textureHandles.indices) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + i)
        }
        val texCoordHandlesLength = texCoordHandles.size
        for (i in 0 until texCoordHandlesLength) {
            texCoordHandles[i] = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD + i)
        }
    }

    /**
     * Asks for position at attribute index 0 and texture-coordinate set i at index i + 1.
     */
    open fun bindShaderAttributes() {
        //bind programHandle position coord location
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION)
        val texCoordHandlesLength = texCoordHandles.size
        for (i in 0 until texCoordHandlesLength) {
            GLES20.glBindAttribLocation(programHandle, i + 1, ATTRIBUTE_TEXCOORD + i)
        }
    }

    abstract fun getSubFrameShader(): String

    private fun attributeCoord(): String {
        val builder = StringBuilder()
        val size = texCoordHandles.size
        for (i in 0 until size) {
            builder.append("attribute vec2 $ATTRIBUTE_TEXCOORD$i;\n")
            builder.append("varying vec2 $VARYING_TEXCOORD$i;\n")
        }
        return builder.toString()
    }

    private fun setVaryCoord(): String {
        val builder = StringBuilder()
        val size = texCoordHandles.size
        for (i in 0 until size) {
            builder.append("  $VARYING_TEXCOORD$i = $ATTRIBUTE_TEXCOORD$i;\n")
        }
        return builder.toString()
    }

    /**
     * With numCoords 1 this declares position, inputTextureCoordinate0 and varying
     * textureCoordinate0; main copies the attribute into the varying and passes position straight
     * to gl_Position.
     */
    open fun getSubVertexShader(): String = "attribute vec4 $ATTRIBUTE_POSITION;\n${attributeCoord()}void main() {\n" +
                setVaryCoord() +
                "   gl_Position = " + ATTRIBUTE_POSITION + ";\n" +
                "}\n"

    fun initWithGLContext() {
        programHandle = OpenGLUtils.createProgram(getSubVertexShader(), getSubFrameShader())
        bindShaderAttributes()
        initShaderHandles()
    }

    /**
     * coords must hold at least numCoords + 1 arrays: slot 0 holds positions and texture set i
     * reads coords[i + 1], so numCoords 2 needs three arrays or the lookup throws.
     */
    open fun initCoord() {
        mBufferVex = OpenGLUtils.updateFloatBuffer(mBufferVex, coords[0])
        //bind position coord
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVex)
        GLES20.glEnableVertexAttribArray(positionHandle)

        //bind each texture coord, taken from coords after the position coord
        for ((index, value) in mBufferTex!!.withIndex()) {
            mBufferTex!![index] = OpenGLUtils.updateFloatBuffer(value, coords[index + 1])
            GLES20.glVertexAttribPointer(texCoordHandles[index], 2, GLES20.GL_FLOAT, false, 0, mBufferTex!![index]!!)
            GLES20.glEnableVertexAttribArray(texCoordHandles[index])
        }
    }

    open fun passShaderDrawParams() {}

    open fun disableDrawArray() {
        GLES20.glDisableVertexAttribArray(positionHandle)

        val texCoordHandlesLength = texCoordHandles.size
        for (i in 0 until texCoordHandlesLength) {
            // Locations of 0 or below are skipped, which covers the -1 returned for an attribute
            // the shader lacks.
            if (texCoordHandles[i] > 0)
                GLES20.glDisableVertexAttribArray(texCoordHandles[i])
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    override fun isDrawable(): Boolean = true

    /**
     * Render one frame
     */
    override fun drawFrame() {
        // Builds the program lazily on the first frame after construction or destroy; like every
        // GLES20 call here, this needs the GL context current on the calling thread.
        if (!initialized) {
            initWithGLContext()
            initialized = true
        }
        drawSub()
    }

    open fun drawSub() {
        if (!isDrawable()) {
            return
        }
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        passShaderValues()
        GLES20.glDrawArrays(type, 0, triangle_size)
        disableDrawArray()
    }

    fun clear() {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(.0f, .0f, .0f, .0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }

    /**
     * A texture is deleted only while texture_origin is 0 and its id differs from texture_in, so
     * the caller's input texture survives; all ids are then dropped from the list.
     */
    override fun destroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle)
            programHandle = 0
        }

        positionHandle = 0
        coords.clear()

        for (i in textures.indices) {
            if (texture_in != textures[i] && textures[i] != texture_origin && texture_origin == 0) {
                GLES20.glDeleteTextures(1, intArrayOf(textures[i]), 0)
                textures[i] = 0
            }
        }
        textures.clear()
        initialized = false
    }

    fun clearTextures() {
        textures.clear()
    }

    fun clearTris() {
        coords.clear()
    }

    fun setDrawType(type: Int) {
        this.type = type
    }

    fun registerTextureLocation(texture: Int) {
        if (!textures.contains(texture)) {
            textures.add(texture)
        }
    }

    /**
     * By default, the coordinates of triangle vertices and texture are added
     */
    fun registerTriLocation(array: FloatArray) {
        // contains compares FloatArray by reference, so a copy with equal contents is added again.
        if (!coords.contains(array)) {
            coords.add(array)
        }
    }

    /**
     * 渲染到fbo或界面显示的尺寸
     */
    override fun setRenderSize(width: Int, height: Int) {
        // Stores height in mWidth and width in mHeight, so setRenderSize(1280, 720) leaves width
        // 720 and height 1280. sizeChanged is raised on the first call or when those stored values
        // differ, and the width and height setters are ignored afterwards.
        if (!customSizeSet || mWidth != height || mHeight != width) {
            sizeChanged = true
        }
        mWidth = height
        mHeight = width
        customSizeSet = true
    }

    /**
     * Moves an already registered texture instead of duplicating it; index applies after removal,
     * so with [5, 7], registering 5 at 1 gives [7, 5].
     */
    fun registerTextureLocation(texture: Int, index: Int) {
        if (textures.contains(texture)) {
            textures.remove(texture)
        }
        textures.add(index, texture)
    }

    fun registerTriLocation(array: FloatArray, index: Int) {
        if (coords.contains(array)) {
            coords.remove(array)
        }
        coords.add(index, array)
    }

    /**
     * These names both build the vertex shader and look up locations, so a fragment shader reading
     * these inputs has to use the same names, such as inputImageTexture0 and textureCoordinate0.
     */
    companion object {
        var ATTRIBUTE_POSITION = "position"
            private set
        var ATTRIBUTE_TEXCOORD = "inputTextureCoordinate"
            private set
        var VARYING_TEXCOORD = "textureCoordinate"
            private set
        var UNIFORM_TEXTUREBASE = "inputImageTexture"
            private set
    }
}

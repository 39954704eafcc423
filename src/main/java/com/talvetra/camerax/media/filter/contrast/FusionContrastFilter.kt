/*
 * Composites four GL inputs into one frame: slot 0 fills the viewport, and slots 1 to 3 are each
 * drawn over it as a separately placed quad, with the shader choosing the sampler from the source
 * uniform. A renderer's slot is its position in filterLocations. newTextureReady records each
 * source's texture and size, and once four distinct sources have reported it draws and starts a
 * new set. Overlay placement depends on setBgSize, and on setFgSize for slot 3, and the placed
 * rectangles are kept for getRect. Buffers passed to delayRelease are unlocked only after the draw
 * finishes.
 */
package com.talvetra.camerax.media.filter.contrast

import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import android.util.SparseArray

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.abs
import kotlin.math.max

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.SourceDelayRelease
import project.android.imageprocessing.input.GLTextureOutputRenderer

class FusionContrastFilter :
    BasicFilter(),
    SourceDelayRelease {
    /**
     * Holds texture ids for slots 1 to 3 at index slot minus one; destroy deletes every positive
     * entry.
     */
    var texture = IntArray(4)
    /**
     * A source is added only once per frame, so a size equal to numOfInputs means four distinct
     * sources have reported.
     */
    var texturesReceived: MutableList<GLTextureOutputRenderer> = ArrayList(4)
    var filterLocations: MutableList<GLTextureOutputRenderer> = ArrayList(4)
    private var numOfInputs = 4
    private var textureHandles = IntArray(4)
    private var filterWidth = 0
    private var filterHeight = 0
    private var bgWidth = 0f
    private var bgHeight = 0f
    /**
     * Maps each slot to the source width and height; newTextureReady fills slots 0 to 2, and only
     * setFgSize writes slot 3.
     */
    private var sourceSize = SparseArray<Pair<Int, Int>>()
    private lateinit var position: FloatArray
    private var sourceHandle = 0
    private val drawRects = SparseArray<RectF>()
    private var initMatrixs = SparseArray<Matrix>()

    private val textureRelatedSources = mutableListOf<GLTextureOutputRenderer>()

    override fun destroy() {
        super.destroy()
        for (i in texture) {
            if (i > 0) {
                GLES20.glDeleteTextures(1, intArrayOf(i), 0)
            }
        }
    }

    val calculateMatrix = Matrix()

    private var transforms = SparseArray<Matrix>()
    fun updateMatrix(location: Int, matrix: Matrix) {
        transforms.put(location, matrix)
    }

    fun setInitMatrix(location: Int, initMatrix: Matrix) {
        initMatrixs.put(location, initMatrix)
    }

    /**
     * Fits the slot's source aspect inside the background and pins slots 1 and 2 to the left and
     * right edges. It then applies the init matrix followed by the update matrix, stores the
     * rectangle in drawRects and writes the quad into position. It always returns true.
     */
    private fun genVertexAndTexturePos(inputLocation: Int): Boolean {

        val size = sourceSize.get(inputLocation)
        val sourceWidth = size?.first?.toFloat() ?: 0f
        val sourceHeight = size?.second?.toFloat() ?: 0f

        val rectF = RectF(0f, 0f, 0f, 0f)
        // With a 1080x1920 background and a 1080x1080 source, 1 is not above 1.78, so height =
        // 1080 and the rectangle spans x -1..1 and y ±0.5625.
        if (sourceHeight / sourceWidth > bgHeight / bgWidth) {
            val width = (sourceWidth * bgHeight) / sourceHeight
            rectF.set(-width / bgWidth, 1f, width / bgWidth, -1f)
        } else {
            val height = (sourceHeight * bgWidth) / sourceWidth
            rectF.set(-1f, height / bgHeight, 1f, -height / bgHeight)
        }

        // 子类的位置偏移
        var deltaLeft = 0F
        var deltaTop = 0F
        when (inputLocation) {
            1 -> {
                val maxShow = 0.8F
                // The larger half-extent becomes 0.8, so the example above becomes x -0.8..0.8 and
                // y -0.45..0.45. mapRect stores the bounding box, which leaves top as the smaller
                // y.
                val s = maxShow / max(abs(rectF.width()) / 2F, abs(rectF.height()) / 2F)
                calculateMatrix.reset()
                calculateMatrix.postScale(s, s)
                calculateMatrix.mapRect(rectF)
                // This places the left edge at -1 and the bottom at 1, so x becomes -1..0.6 and y
                // becomes 0.1..1.
                deltaLeft = rectF.left + 1F
                deltaTop = 1F + rectF.top
            }
            2 -> {
                val maxShow = 0.8F
                val s = maxShow / max(abs(rectF.width()) / 2F, abs(rectF.height()) / 2F)
                calculateMatrix.reset()
                calculateMatrix.postScale(s, s)
                calculateMatrix.mapRect(rectF)
                // Mirrors slot 1 by placing the right edge at 1, so x becomes -0.6..1.
                deltaLeft = rectF.right - 1F
                deltaTop = 1F + rectF.top
            }
            else -> {
            }
        }
        rectF.left = rectF.left - deltaLeft
        rectF.top = rectF.top + deltaTop
        rectF.right = rectF.right - deltaLeft
        rectF.bottom = rectF.bottom + deltaTop

        // Slot 3 skips the scaling above, so its rectangle is still unsorted here; mapRect, even
        // with an identity matrix, turns it into a bounding box.
        val initMatrix = initMatrixs.get(inputLocation) ?: Matrix()
        initMatrix.mapRect(rectF)

        val updateMatrix = transforms.get(inputLocation) ?: Matrix()
        updateMatrix.mapRect(rectF)
        drawRects.put(inputLocation, rectF)

        val left = rectF.left
        val right = rectF.right
        val bottom = -rectF.bottom
        val top = -rectF.top
        position = floatArrayOf(
                left, bottom,
                right, bottom,
                left, top,
                right, top
            )
        return true
    }

    /**
     * Each call allocates a new 32-byte direct buffer for the eight floats that
     * genVertexAndTexturePos has just written.
     */
    private fun drawSticker(location: Int) {
        val cubeBuffer =
            ByteBuffer.allocateDirect(position.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        cubeBuffer.clear()
        cubeBuffer.put(position)
        cubeBuffer.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun getFragmentShader(): String {
        return """
        precision mediump float;
        
        uniform sampler2D inputImageTexture0;
        uniform sampler2D inputImageTexture1;
        uniform sampler2D inputImageTexture2;
        uniform sampler2D inputImageTexture3;
        uniform sampler2D inputImageTexture4;
        
        varying vec2 textureCoordinate;
        
        uniform int source;

        void main() {
            if (source == 0) {
                gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
                return;
            }
            if (source == 1) {
                gl_FragColor = texture2D(inputImageTexture1, textureCoordinate);
                return;
            }
            if (source == 2) {
                gl_FragColor = texture2D(inputImageTexture2, textureCoordinate);
                return;
            }
            if (source == 3) {
                gl_FragColor = texture2D(inputImageTexture3, textureCoordinate);
            }
        }
    """.trimIndent()
    }

    override fun getVertexShader(): String {
        return """
        attribute vec4 position;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;
        
        void main() {
            textureCoordinate = inputTextureCoordinate;
            gl_Position = position;
        }
    """.trimIndent()
    }

    override fun drawSub() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glViewport(0, 0, getWidth(), getHeight())
        GLES20.glClearColor(
            getBackgroundRed(),
            getBackgroundGreen(),
            getBackgroundBlue(),
            getBackgroundAlpha()
        )
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glUseProgram(programHandle)
        // Slot 0 is drawn first with the base quad, then each overlay with its own quad, so later
        // slots cover earlier ones where they overlap.
        GLES20.glUniform1i(sourceHandle, 0)
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        for (i in 0 until numOfInputs - 1) {
            GLES20.glUniform1i(sourceHandle, i + 1)
            genVertexAndTexturePos(i + 1)
            drawSticker(i + 1)
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        disableDrawArray()
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
        GLES20.glBindAttribLocation(programHandle, 2, "inputTextureCoordinate1")
        GLES20.glBindAttribLocation(programHandle, 3, "inputTextureCoordinate2")
        GLES20.glBindAttribLocation(programHandle, 4, "inputTextureCoordinate3")
        GLES20.glBindAttribLocation(programHandle, 5, "inputTextureCoordinate4")
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        for (i in 0 until numOfInputs - 1) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "inputImageTexture" + (i + 1))
        }
        sourceHandle = GLES20.glGetUniformLocation(programHandle, "source")
    }

    /**
     * Slot i maps to unit GL_TEXTURE(i+1), matching the sampler value i + 1 set in
     * passTextureValues; any slot above 4 falls to GL_TEXTURE6.
     */
    private fun getTextureIntByLocation(location: Int): Int {
        return when (location) {
            0 -> GLES20.GL_TEXTURE1
            1 -> GLES20.GL_TEXTURE2
            2 -> GLES20.GL_TEXTURE3
            3 -> GLES20.GL_TEXTURE4
            4 -> GLES20.GL_TEXTURE5
            else -> GLES20.GL_TEXTURE6
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        passTextureValues()
    }

    fun passTextureValues() {
        for (i in 0 until numOfInputs - 1) {
            GLES20.glActiveTexture(getTextureIntByLocation(i))
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i])
            GLES20.glUniform1i(textureHandles[i], i + 1)
        }
    }

    /**
     * A source's first delivery in a frame is recorded and marks the filter dirty if newData is
     * set; a repeat delivery before the draw unlocks its render buffer at once.
     */
    @Synchronized
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source)
            if (newData) {
                markAsDirty()
            }
        } else {
            source.unlockRenderBuffer()
        }

        // Slot 0 becomes texture_in, and slot 3 goes to texture[2] without recording a size.
        var index = filterLocations.lastIndexOf(source)
        if (index != 3) {
            sourceSize.put(index, Pair(source.width, source.height))
        }
        if (index == 0) {
            texture_in = texture
        } else {
            this.texture[--index] = texture
        }

        if (filterWidth <= 0 || filterHeight <= 0) {
            filterWidth = source.width
            filterHeight = source.height
        }


        // Each source is handed to releaseSourceWhenFinished before the draw, then the set is
        // cleared for the next frame.
        if (texturesReceived.size == numOfInputs) {
            updateSizeOnNewTextureReady(filterWidth, filterHeight)
            for (sourceQueue in texturesReceived) {
                releaseSourceWhenFinished(sourceQueue)
            }
            onDrawFrame()
            texturesReceived.clear()
        }

    }

    fun setBgSize(width: Int, height: Int) {
        this.bgWidth = width.toFloat()
        this.bgHeight = height.toFloat()
    }

    fun setFgSize(width: Int, height: Int) {
        sourceSize.put(3, Pair(width, height))
    }

    fun updateFilterSize(width: Int, height: Int) {
        filterWidth = width
        filterHeight = height
    }

    fun registerFilterLocation(filter: GLTextureOutputRenderer?) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(filter!!)
        }
    }

    /**
     * Removes the renderer, then inserts it at location and shifts the later ones, so [A, B, C]
     * with C at 0 gives [C, A, B]; location must not exceed the size after removal.
     */
    fun registerFilterLocation(filter: GLTextureOutputRenderer?, location: Int) {
        if (filterLocations.contains(filter)) {
            filterLocations.remove(filter)
        }
        filterLocations.add(location, filter!!)
    }

    override fun onDrawFinished() {
        // Sources queued by delayRelease are unlocked only after the base class finishes, and then
        // the queue is emptied.
        super.onDrawFinished()
        // todo:这里不能每次都delay吧
        for (textureRelatedSource in textureRelatedSources) {
            textureRelatedSource.unlockRenderBuffer()
        }
        textureRelatedSources.clear()
    }

    /**
     * Maps v to (v + 1) / 2 times the display size, so left -1 and right 0.6 on a display 1000
     * wide give 0 and 800; a slot that was never placed yields an empty rectangle at the centre.
     */
    fun getRect(location: Int, displayWidth: Float, displayHeight: Float): RectF {
        val rect = drawRects.get(location) ?: RectF(0f, 0f, 0f, 0f)
        return RectF(
            (rect.left + 1) / 2 * displayWidth,
            (rect.top + 1) / 2 * displayHeight,
            (rect.right + 1) / 2 * displayWidth,
            (rect.bottom + 1) / 2 * displayHeight
        )
    }

    override fun delayRelease(texture: Int, source: GLTextureOutputRenderer) {
        // Acts only when the texture is the source's current output; a second call before the draw
        // unlocks the source at once instead of queuing it again.
        if (texture > 0 && source.textOutID == texture) {
            //如果已经调用过了
            if (textureRelatedSources.contains(source)) {
                source.unlockRenderBuffer()
            } else {
                textureRelatedSources.add(source)
            }
        }
    }

    fun clearRegisteredFilterLocations() {
        filterLocations.clear()
    }

    companion object {
        const val TAG = "FilterContrastFilter"
    }
}

/*
 * Composites several GL textures into one output frame. The first step draws a full-screen quad
 * through the base filter's shader values, with texture_in taken from location 0. Each later
 * location is then alpha-blended on top. A source's index in filterLocations is its location, and
 * newTextureReady stores each delivered texture under that index. Drawing happens only once every
 * registered source has delivered in the current round. Only HUMAN_LOCATION gets a placement
 * transform, which fits it into frameRect of the background. Any size or param setter marks
 * orthoDirty, and the next draw of that location then recomputes the fit in updateProjMatrix.
 */
package com.talvetra.camerax.media.filter.template.fusion

import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import android.renderscript.Matrix4f
import android.util.SparseArray
import android.util.SparseIntArray
import app.util.CommonUtils
import app.geometry.Matrix3
import app.geometry.Matrix4
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.SourceDelayRelease
import project.android.imageprocessing.input.GLTextureOutputRenderer

class FusionTemplateFilter : BasicFilter(), SourceDelayRelease, FaceDetectInterface,
    MultiFaceBeautyInterface {
    /**
     * Uniform locations for "projMatrix" and "matrix", looked up in initShaderHandles; they stay 0
     * until then.
     */
    private var projMatrixHandle = 0
    private var srtMatrixHandle = 0

    /**
     * Column-major 4x4 identity, built on first access.
     */
    val matrix by kotlin.lazy {
        val matrix = FloatArray(16)
        android.opengl.Matrix.setIdentityM(matrix, 0)
        return@lazy matrix
    }

    /**
     * Background size in pixels; updateProjMatrix uses it as the screen size when fitting the
     * human source.
     */
    private var bgWidth = 0f
    private var bgHeight = 0f

    /**
     * Filled together by ScaleHelper.calculateScaleFitMat in updateProjMatrix; projMatrix4f is
     * also inverted to produce orthoMatrix.
     */
    private val srtMatrix3f = Matrix3()
    private val projMatrix4f = Matrix4()

    private val identityMatrix4f = Matrix4()
    private val identityMatrix3f = Matrix3()

    /**
     * Result of fitting the human source into frameRect, multiplied into that location's final
     * transform.
     */
    private val fitScaleMatrix3f = Matrix3()
    private val fitTranslationMatrix3f = Matrix3()

    /**
     * Texture id per location; a missing key reads as 0, so drawSticker then binds texture 0.
     */
    private var textureArray: SparseIntArray = SparseIntArray()
    /**
     * Sources that delivered a texture in the current round; cleared after each onDrawFrame.
     */
    private var texturesReceived: MutableList<GLTextureOutputRenderer> = mutableListOf()

    /**
     * List index is the location: 0 is the base layer and HUMAN_LOCATION is the only transformed
     * layer.
     */
    private var filterLocations: MutableList<GLTextureOutputRenderer> = mutableListOf()
    private var filterWidth = 0
    private var filterHeight = 0

    /**
     * Width/height per location, recorded by newTextureReady only for locations below FG_LOCATION
     * and also set by setFgSize.
     */
    private var sourceSize = SparseArray<Pair<Int, Int>>()
    private val drawRects = SparseArray<RectF>()
    private var transforms = SparseArray<Matrix>()

    /**
     * Full-screen quad in NDC, in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private val position = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    private var mmcvInfo: MMCVInfo? = null
    private var faceIndex = 0
    private var _centerCrop = false

    /**
     * Stored by updateAnchor; the -1 values remain until params arrive.
     */
    private var face137PointIndex = -1
    private var anchorX = -1f
    private var anchorY = -1f
    private var faceRatio = 0f

    /**
     * Normalized (0..1, top-left origin) area of the background that the human source is fitted
     * into; the default is the whole background.
     */
    private var frameRect: RectF = RectF(0f, 0f, 1f, 1f)

    private val transformValues = FloatArray(9)
    private val transform4f = Matrix4f()

    private val identityMatrix: Matrix = Matrix().apply { reset() }
    val orthoMatrix = Matrix()
    private val orthoValues = FloatArray(9)

    /**
     * Set by every setter, then read and cleared on the draw path in genVertexAndTexturePos.
     */
    private var orthoDirty = AtomicBoolean(true)

    fun clearRegisteredFilterLocations() {
        filterLocations.clear()
    }

    fun setBgSize(width: Int, height: Int) {
        bgWidth = width.toFloat()
        bgHeight = height.toFloat()
        orthoInvalid()
    }

    fun setFgSize(location: Int, width: Int, height: Int) {
        sourceSize.put(location, Pair(width, height))
        orthoInvalid()
    }

    /**
     * Stores the Matrix reference, so later changes to the caller's object show up on later draws;
     * only HUMAN_LOCATION's entry is read.
     */
    fun updateMatrix(location: Int, matrix: Matrix) {
        transforms.put(location, matrix)
    }

    /**
     * Binds this location's texture to unit 0 with linear filtering, then draws the quad from
     * `position` through whichever uniforms genVertexAndTexturePos just set.
     */
    private fun drawSticker(location: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureArray.get(location))
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)

        // 8 floats × 4 bytes = 32 bytes of direct memory in native order, as GL reads client-side
        // arrays.
        ByteBuffer.allocateDirect(position.size * 4).also {
            it.order(ByteOrder.nativeOrder())
        }.asFloatBuffer().apply {
            clear()
            put(position)
        }.flip().let {
            GLES20.glVertexAttribPointer(
                positionHandle,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                it
            )
            GLES20.glEnableVertexAttribArray(positionHandle)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            // Disabled after drawing so the pointer into this temporary buffer is not reused by a
            // later draw.
            GLES20.glDisableVertexAttribArray(positionHandle)
        }
    }

    /**
     * With both uniforms set to identity, the vertex shader passes the quad through unchanged.
     */
    private fun identityTransform() {
        GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, identityMatrix4f.values, 0)
        GLES20.glUniformMatrix3fv(srtMatrixHandle, 1, false, identityMatrix3f.values, 0)
    }

    /**
     * For HUMAN_LOCATION, refreshes the fit when dirty, then uploads projMatrix4f plus
     * transpose(user transform) × fitTranslation × fitScale × srt. Every other location gets
     * identity uniforms. It always returns true.
     */
    private fun genVertexAndTexturePos(inputLocation: Int): Boolean {
        // 面具也就是人脸模板服用
        if (inputLocation == HUMAN_LOCATION) {
            if (orthoDirty.get()) {
                updateProjMatrix()
                orthoDirty.set(false)
            }

            // 画前景之面具
            // 获取transform
            val transform = transforms[inputLocation] ?: identityMatrix
            val matrix3f = Matrix3()
            // Matrix.getValues writes 9 row-major floats; the transpose that follows converts them
            // to the column order GL expects, since the upload passes transpose=false.
            transform.getValues(matrix3f.values)

            val finalTransformMatrix = matrix3f
                .transpose()
                // finalTransform
                .multiply(fitTranslationMatrix3f)
                .multiply(fitScaleMatrix3f)
                .multiply(srtMatrix3f)

            GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, projMatrix4f.values, 0)
            GLES20.glUniformMatrix3fv(
                srtMatrixHandle,
                1,
                false,
                finalTransformMatrix.values,
                0
            )
        } else {
            identityTransform()
        }
        return true
    }

    /**
     * Appends only if absent, so a new filter's location is the current list size; a null argument
     * throws at `!!`.
     */
    fun registerFilterLocation(filter: GLTextureOutputRenderer?) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(filter!!)
        }
    }

    /**
     * Removal runs before insertion and shifts later entries. Example: [A,B,C] with (A,2) becomes
     * [B,C], then [B,C,A]. The location must be at most the size after removal, or add throws.
     */
    fun registerFilterLocation(filter: GLTextureOutputRenderer?, location: Int) {
        if (filterLocations.contains(filter)) {
            filterLocations.remove(filter)
        }
        filterLocations.add(location, filter!!)
    }

    /**
     * Removing an entry shifts every later location down by one, which changes which texture index
     * each later source maps to.
     */
    fun unregisterFilterLocation(filter: GLTextureOutputRenderer?) {
        filterLocations.remove(filter)
    }

    /**
     * Negative faceRatio is clamped to 0. Each step marks the fit dirty, so the next human-layer
     * draw recomputes it.
     */
    fun updateParams(templateParams: TemplateParams) {
        faceRatio = max(templateParams.faceRatio, 0f)
        orthoInvalid()

        updateAnchor(templateParams.anchorIndex, templateParams.anchorX, templateParams.anchorY)

        updateFrameRect(templateParams.frameRect)

        _centerCrop = templateParams.centerCrop
        orthoInvalid()
    }

    private fun updateFrameRect(frameRect: RectF) {
        this.frameRect = frameRect
        orthoInvalid()
    }

    private fun updateFaceRatio(faceRatio: Float) {
        this.faceRatio = faceRatio
        orthoInvalid()
    }

    private fun updateAnchor(face137PointIndex: Int, anchorX: Float, anchorY: Float) {
        this.face137PointIndex = face137PointIndex
        this.anchorX = anchorX
        this.anchorY = anchorY
        orthoInvalid()
    }

    /**
     * Fits the human source to the background, derives orthoMatrix, then scales and centres it on
     * frameRect. With no recorded size, srcWidth/srcHeight are 0, eleRatio is NaN, and the height
     * branch is taken.
     */
    private fun updateProjMatrix() {
        val entry = sourceSize[HUMAN_LOCATION]
        var srcWidth = 0f
        var srcHeight = 0f
        if (entry != null) {
            srcWidth = entry.first.toFloat()
            srcHeight = entry.second.toFloat()
        }
        val eleRatio = srcWidth / srcHeight
        val screenWidth = bgWidth
        val screenHeight = bgHeight

        ScaleHelper.calculateScaleFitMat(
            srtMatrix3f,
            projMatrix4f,
            HUMAN_LOCATION, srcWidth.toInt(), srcHeight.toInt(), screenWidth.toInt(), screenHeight.toInt(),
            1f,
            0f, 0f, 0f
        )

        // 有了proj和srt就可以算出ortho了
        val ortho = projMatrix4f.invert()!!
        orthoMatrix.setValues(ortho.toMatrix3(true).values)

        val screenRatio = screenWidth / screenHeight
        val frameWidth = frameRect.width() * screenWidth
        val frameHeight = frameRect.height() * screenHeight
        val fillWidth: Float
        val fillHeight: Float
        // Example: source 1280x720 (1.78) on a 1080x1920 screen (0.5625) takes the width branch,
        // giving fillWidth 1080 and fillHeight 1080/1280×720 = 607.5.
        if (eleRatio > screenRatio) {
            // 按屏幕宽对齐
            fillWidth = screenWidth
            fillHeight = screenWidth / srcWidth * srcHeight
        } else {
            // 按屏幕高对齐, fill width
            fillWidth = screenHeight / srcHeight * srcWidth
            fillHeight = screenHeight
        }

        var scaleX: Float
        var scaleY: Float
        // Both branches use a uniform scale. Continuing the example with a full frame, scaleX = 1
        // and scaleY ≈ 3.16; centerCrop takes 3.16 to cover the frame, otherwise 1 to fit inside
        // it.
        if (_centerCrop) {
            // 短边占满
            scaleX = frameWidth / fillWidth
            scaleY = frameHeight / fillHeight
            val scale = max(scaleX, scaleY)
            scaleX = scale
            scaleY = scale
        } else {
            // 长边占满
            scaleX = frameWidth / fillWidth
            scaleY = frameHeight / fillHeight
            val scale = min(scaleX, scaleY)
            scaleX = scale
            scaleY = scale
        }

        // Frame centre in NDC with y flipped: centre (0.5, 0.25) becomes (0, 0.5), which is then
        // mapped through orthoMatrix to get the translation.
        val glPoint = Pair(frameRect.centerX() * 2 - 1, (1 - frameRect.centerY()) * 2 - 1)
        val orthoPoint = multiplyOrtho(glPoint)
        val offsetX = orthoPoint.first
        val offsetY = orthoPoint.second
        fitScaleMatrix3f.setScale(scaleX, scaleY)
        fitTranslationMatrix3f.setTranslate(
            offsetX,
            offsetY
        )
    }

    /**
     * Maps an NDC rect to display pixels. The default (-1,-1,1,1) yields
     * (0,0,displayWidth,displayHeight).
     */
    fun getRect(location: Int, displayWidth: Float, displayHeight: Float): RectF {
        val rect = drawRects[location] ?: RectF(-1f, -1f, 1f, 1f)
        return RectF(
            (rect.left + 1) / 2 * displayWidth, (rect.top + 1) / 2 * displayHeight,
            (rect.right + 1) / 2 * displayWidth, (rect.bottom + 1) / 2 * displayHeight
        )
    }

    override fun drawSub() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // ONE / ONE_MINUS_SRC_ALPHA composites premultiplied-alpha layers over what is already
        // drawn.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        GLES20.glViewport(0, 0, getWidth(), getHeight())
        CommonUtils.clearGlScreen(
            this,
            backgroundRed,
            backgroundGreen,
            backgroundBlue,
            GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
        )
        GLES20.glUseProgram(programHandle)
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)

        val count = filterLocations.size
        // Starts at 1 because location 0 was just drawn as the base; each later location gets its
        // uniforms and then its quad.
        for (i in 1 until count) {
            genVertexAndTexturePos(i)
            drawSticker(i)
        }
        disableDrawArray()

        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Marks the fit dirty only when the index actually changes.
     */
    override fun setBeautyFace(faceIndex: Int) {
        if (this.faceIndex != faceIndex) {
            orthoInvalid()
        }
        this.faceIndex = faceIndex
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    private val textureRelatedSources = mutableListOf<GLTextureOutputRenderer>()

    /**
     * For a source whose output is this texture id, the first call defers the unlock to
     * onDrawFinished and a repeat call unlocks immediately. Ids ≤ 0 are ignored.
     */
    override fun delayRelease(texture: Int, source: GLTextureOutputRenderer) {
        if (texture > 0 && source.textOutID == texture) {
            if (textureRelatedSources.contains(source)) {
                source.unlockRenderBuffer()
            } else {
                textureRelatedSources.add(source)
            }
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        projMatrixHandle = GLES20.glGetUniformLocation(programHandle, "projMatrix")
        srtMatrixHandle = GLES20.glGetUniformLocation(programHandle, "matrix")
    }

    /**
     * Unlocks the buffers deferred by delayRelease and empties the list for the next frame.
     */
    override fun onDrawFinished() {
        super.onDrawFinished()
        textureRelatedSources.forEach {
            it.unlockRenderBuffer()
        }
        textureRelatedSources.clear()
    }

    /**
     * Runs under the object lock because the surrounding comment warns of multithreaded calls. A
     * repeat delivery in the same round unlocks the source's own output right away. An
     * unregistered source gets location -1, which passes the FG_LOCATION test and is stored under
     * key -1.
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer, newData: Boolean) {
        synchronized(this) { // 这里注意多线程调用问题
            if (!texturesReceived.contains(source)) {
                texturesReceived.add(source)
                if (newData) markAsDirty()
            } else if (texture == source.textOutID) {
                source.unlockRenderBuffer()
            }

            // texture的索引和渲染的位置要对应！
            val position = filterLocations.lastIndexOf(source)
            if (position < FG_LOCATION) {
                // 只记front
                sourceSize.put(position, Pair(source.width, source.height))
            }
            if (position == 0) {
                this.texture_in = texture
            }
            textureArray.put(position, texture)

            // 一定会走到的onDraw处，都需要filterWidth和filterHeight
            if (filterWidth <= 0 || filterHeight <= 0) {
                filterWidth = source.width
                filterHeight = source.height
            }

            // Compares counts, not identities. Once full, each source whose output equals the
            // texture stored for the previous location is released after the draw.
            if (texturesReceived.size == filterLocations.size) {
                updateSizeOnNewTextureReady(filterWidth, filterHeight)
                for (destination in texturesReceived) {
                    val location = filterLocations.lastIndexOf(destination)
                    val inputTexture = if (location == 0) {
                        texture_in
                    } else {
                        if (0 <= location - 1 && location - 1 < textureArray.size()) {
                            textureArray[location - 1]
                        } else {
                            -1
                        }
                    }
                    if (inputTexture == destination.textOutID) {
                        releaseSourceWhenFinished(destination)
                    }
                }

                onDrawFrame()
                // Cleared after drawing so the next round waits for every source again.
                texturesReceived.clear()
            }
        }
    }

    /**
     * Treats position as a 2D homogeneous point: `matrix` places it, then `projMatrix` maps it to
     * clip space.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "            attribute vec2 inputTextureCoordinate;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "    \n" +
                "            uniform mat3 matrix;\n" +
                "            uniform mat4 projMatrix;\n" +
                "            \n" +
                "            void main() {\n" +
                "                textureCoordinate = inputTextureCoordinate;\n" +
                "                vec3 pos = matrix * vec3(position.x, position.y, 1.0);\n" +
                "                gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);\n" +
                "            }"
    }

    /**
     * Both base and sticker draws start from identity uniforms, so the full-screen base layer is
     * never transformed.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, identityMatrix4f.values, 0)
        GLES20.glUniformMatrix3fv(srtMatrixHandle, 1, false, identityMatrix3f.values, 0)
        identityTransform()
    }

    /**
     * Samples unit 0 straight, matching the unit drawSticker binds.
     */
    override fun getFragmentShader(): String {
        return "\n" +
                "            precision mediump float;\n" +
                "            uniform sampler2D inputImageTexture0;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            \n" +
                "            void main(){\n" +
                "                gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "            }\n"
    }

    fun orthoInvalid() {
        orthoDirty.set(true)
    }

    // Maps a point through the affine rows of orthoMatrix
    private fun multiplyOrtho(point2f: Pair<Float, Float>): Pair<Float, Float> {
        orthoMatrix.getValues(orthoValues)
        val x = point2f.first
        val y = point2f.second
        return Pair(
            orthoValues[0] * x + orthoValues[1] * y + orthoValues[2],
            orthoValues[3] * x + orthoValues[4] * y + orthoValues[5]
        )
    }

    companion object {
        /**
         * FG_LOCATION bounds which locations have their sizes recorded; HUMAN_LOCATION is the
         * single slot that gets the fit transform.
         */
        const val FG_LOCATION = 2
        const val HUMAN_LOCATION = 1
        const val TAG = "FilterContrastFilter"
    }

    /**
     * Positive values stop newTextureReady from replacing the size with the first source's size.
     */
    fun updateFilterSize(width: Int, height: Int) {
        filterWidth = width
        filterHeight = height
    }

}

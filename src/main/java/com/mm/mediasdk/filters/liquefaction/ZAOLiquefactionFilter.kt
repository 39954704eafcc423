/*
 * Warps an input texture with a list of liquefy strokes by displacing texture coordinates at each
 * vertex of a fine mesh in an OpenGL ES 2.0 vertex shader. Strokes reach the filter from caller
 * threads in three ways: setData queues single strokes, the list form of setData writes recorded
 * strokes straight into four parallel lists, and revertLastStep queues a runnable that drops the
 * newest entry. Each drawSub takes the same instance lock as those methods. It binds the mesh and
 * input texture, runs the queued runnables, and takes one stroke from the queue for update. update
 * uploads all recorded strokes plus an optional preview slot as uniform arrays before the mesh is
 * drawn. initShaderHandles must run before drawSub, because it looks up the uniforms and builds
 * the mesh buffers that drawSub reads.
 */
package com.mm.mediasdk.filters.liquefaction

import android.opengl.GLES20
import android.opengl.Matrix

import com.galravan.mdlog.MDLog
import com.mm.mediasdk.bean.LiquefactionData

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.ShortBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

import project.android.imageprocessing.filter.BasicFilter

/**
 * Subclass of BasicFilter that supplies its own vertex shader and draw step; width, height,
 * programHandle and the attribute handles come from the base class.
 */
open class ZAOLiquefactionFilter : BasicFilter() {

    /**
     * Uniform locations filled by initShaderHandles; until then they stay 0. A name missing from
     * the linked program yields -1, and GL ignores uniform calls made with -1.
     */
    private var surfaceWidthLocation = 0

    private var surfaceHeightLocation = 0

    private var startPointLocation = 0

    private var endPointLocation = 0

    private var intensityLocation = 0

    private var mvpMatrixLocation = 0

    private var radiusLocation = 0

    private var realStepLocation = 0

    /**
     * Mesh positions in clip space, two floats per grid point, allocated by genMeshVertexData;
     * drawSub before initShaderHandles throws because the property is lateinit.
     */
    private lateinit var mVertexBuffer: FloatBuffer

    private lateinit var mTextureBuffer: FloatBuffer

    /**
     * Set by genMeshVertexData, which allocates only the index buffer matching this flag, so
     * drawSub must branch on the same flag.
     */
    private var useShortIndexBuffer = true
    private lateinit var mShortIndexBuffer: ShortBuffer
    private lateinit var mIntIndexBuffer: IntBuffer

    /**
     * Stroke endpoint in surface pixels, the same space in which the shader measures distance
     * against radius.
     */
    class Point(var x: Float, var y: Float)

    /**
     * Parallel lists: index i in all four describes recorded stroke i, and update, revertLastStep
     * and setData keep their lengths equal. setData writes them from caller threads, and update
     * writes them on the GL thread.
     */
    val startPoints : CopyOnWriteArrayList<Point>  = CopyOnWriteArrayList()
    val endPoints : CopyOnWriteArrayList<Point>  = CopyOnWriteArrayList()
    val radiusList : CopyOnWriteArrayList<Float> = CopyOnWriteArrayList()
    val intensities : CopyOnWriteArrayList<Float> = CopyOnWriteArrayList()

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    /**
     * Reused each frame to hold the orthographic matrix sent to MVPMatrix.
     */
    private val mvpMatrix = FloatArray(16)

    override fun drawSub() {
        synchronized(this) {
            GLES20.glViewport(0, 0, width, height)
            GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha())
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT)

            GLES20.glUseProgram(programHandle)

            // Rewinding to 0 is needed because genMeshVertexData leaves each buffer positioned at
            // its end after the puts.
            mVertexBuffer.position(0)
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer)
            GLES20.glEnableVertexAttribArray(positionHandle)

            mTextureBuffer.position(0)
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer)
            GLES20.glEnableVertexAttribArray(texCoordHandle)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
            GLES20.glUniform1i(textureHandle, 0)


            // Queued runnables run here, after the program is bound and before update, so a revert
            // from revertLastStep is already applied when this frame's uniforms are built.
            for (r in runnableQueue) {
                r.run()
            }

            // 设置正交投影矩阵
            val health = width.toFloat() / height
            // For a 1080x1920 surface the ratio is 0.5625, so the vertical range becomes about
            // -1.778 to 1.778 while x stays -1 to 1.
            Matrix.setIdentityM(mvpMatrix, 0)
            Matrix.orthoM(mvpMatrix, 0, -1f, 1f, -1f / health, 1f / health, -1f, 1f)
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0)

            MDLog.i(TAG, "drawSub queue hash: ${queue.hashCode()}, size: ${queue.size}")

            // Only one pending stroke is taken per frame. setData(single) drops pending previews
            // first, so only recorded strokes and the newest preview are kept when frames fall behind.
            val poll = queue.poll()
            if (poll != null) {
                update(poll.startX, poll.startY,
                    poll.endX, poll.endY, poll.recordStep, poll.radius, poll.intensity)
            } else {
                // With no pending stroke a preview slot is still uploaded, but start and end are
                // both (0,0). The shader's direction is then zero, so the slot adds no offset and
                // only the recorded strokes show.
                update(0f, 0f,
                    0f, 0f, false)
            }
            // Cleared after running so each queued runnable takes effect once; one revertLastStep
            // call therefore removes one stroke.
            runnableQueue.clear()



            // The strip is indexed with four entries per mesh cell in the order genMeshVertexData
            // wrote them; GL_UNSIGNED_INT needs the OES_element_index_uint extension on OpenGL ES
            // 2.0.
            if (useShortIndexBuffer) {
                mShortIndexBuffer.position(0)
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mShortIndexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT,
                                    mShortIndexBuffer)
            } else {
                mIntIndexBuffer.position(0)
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mIntIndexBuffer.limit(), GLES20.GL_UNSIGNED_INT,
                    mIntIndexBuffer)
            }

            disableDrawArray()
        }
    }

    /**
     * Runs once the program is linked; besides looking up uniform locations it builds the mesh
     * from the current width and height, so the grid matches the size known at this point.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        surfaceWidthLocation = GLES20.glGetUniformLocation(programHandle, "surfaceWidth")
        surfaceHeightLocation = GLES20.glGetUniformLocation(programHandle, "surfaceHeight")
        startPointLocation = GLES20.glGetUniformLocation(programHandle, "startPoint")
        endPointLocation = GLES20.glGetUniformLocation(programHandle, "endPoint")
        intensityLocation = GLES20.glGetUniformLocation(programHandle, "intensity")
        radiusLocation = GLES20.glGetUniformLocation(programHandle, "radius")
        realStepLocation = GLES20.glGetUniformLocation(programHandle, "RealStep")
        // 初始化坐标变换矩阵的句柄
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "MVPMatrix")
        genMeshVertexData(width, height)
    }

    @Synchronized
    fun revertLastStep() {

        // The removal runs later on the GL thread inside drawSub rather than here, so the lists
        // change together with the frame that shows the result.
        runnableQueue.offer (Runnable {
            // One entry is dropped from each per-step list, so they keep sharing a length.
            if (startPoints.isNotEmpty()) {
                startPoints.removeAt(startPoints.size - 1)
            }
            if (endPoints.isNotEmpty()) {
                endPoints.removeAt(endPoints.size - 1)
            }
            if (radiusList.isNotEmpty()) {
                radiusList.removeAt(radiusList.size - 1)
            }
            if (intensities.isNotEmpty()) {
                intensities.removeAt(intensities.size - 1)
            }
        })
        markAsDirty()
    }

    /**
     * Pending single strokes from the single-item setData; drawSub polls at most one per frame.
     */
    private var queue: ConcurrentLinkedQueue<LiquefactionData> = ConcurrentLinkedQueue()
    /**
     * Work deferred to the start of the next drawSub, filled by revertLastStep.
     */
    private var runnableQueue: ConcurrentLinkedQueue<Runnable> = ConcurrentLinkedQueue()

    @Synchronized
    fun setData(liquefactionData: LiquefactionData) {
        // Only the newest preview stroke matters, so older unrecorded ones are discarded before
        // the offer. Pending recorded strokes are kept.
        queue.removeAll { !it.recordStep }
        queue.offer(liquefactionData)
    }

    /**
     * Loads a whole stroke history at once, directly into the lists rather than through queue.
     * With clear false the strokes are appended after the existing ones. The final queue.clear
     * drops every pending stroke, recorded ones included, so a stroke queued before this call
     * never reaches update.
     */
    @Synchronized
    fun setData(liquefactionDatas : List<LiquefactionData>, clear: Boolean) {
        if (clear) {
            this.startPoints.clear()
            this.endPoints.clear()
            this.radiusList.clear()
            this.intensities.clear()
        }
        for (data in liquefactionDatas) {
            this.startPoints.add(Point(data.startX, data.startY))
            this.endPoints.add(Point(data.endX, data.endY))
            this.radiusList.add(data.radius)
            this.intensities.add(data.intensity)
        }
        queue.clear()
    }

    /**
     * Builds uniform arrays from the recorded lists and uploads them to the bound program, so it
     * must run on the GL thread after glUseProgram, as drawSub does. With recordStep true the
     * stroke is appended and the arrays hold only recorded strokes. With false the lists stay
     * untouched and the stroke fills one extra trailing slot as a preview. Example: two recorded
     * strokes plus a preview give a six-float startResult whose last two floats are the preview
     * start, and RealStep 3.
     */
    fun update(startX: Float, startY: Float,
               endX: Float, endY: Float,
               recordStep: Boolean, radius: Float = DEFAULT_RADIUS, intensity: Float = DEFAULT_INTENSITY) {
        val startResult = if (recordStep) {
            this.startPoints.add(Point(startX, startY))
            this.endPoints.add(Point(endX, endY))
            this.radiusList.add(radius)
            this.intensities.add(intensity)
            convertPointsToArray(this.startPoints)
        } else {
            // exSize 2 reserves room for one trailing point, whose x and y are written into the
            // last two floats.
            val startResult = convertPointsToArray(this.startPoints, 2)
            startResult[startResult.size - 2] = startX
            startResult[startResult.size - 1] = startY
            startResult
        }
        val endResult = if (recordStep) {
            convertPointsToArray(this.endPoints)
        } else {
            val endResult = convertPointsToArray(this.endPoints, 2)
            endResult[endResult.size - 2] = endX
            endResult[endResult.size - 1] = endY
            endResult
        }
        val radiusResult = if (recordStep) {
            convertFloatListToArray(this.radiusList)
        } else {
            // One extra slot holds the preview radius; intensity below uses the same scheme.
            val radiusResult = convertFloatListToArray(this.radiusList, 1)
            radiusResult[radiusResult.size - 1] = radius
            radiusResult
        }
        val intensityResult = if (recordStep) {
            convertFloatListToArray(this.intensities)
        } else {
            val intensityResult = convertFloatListToArray(this.intensities, 1)
            intensityResult[intensityResult.size - 1] = intensity
            intensityResult
        }

        MDLog.i(TAG, "startResult.length / 2 = " +
                (startResult.size / 2) +
                ", this.width.toFloat()=" +
                this@ZAOLiquefactionFilter.width.toFloat() + "" +
                ",  this.height.toFloat():" +
                this@ZAOLiquefactionFilter.height.toFloat() +
                ", recordStep:" +
                recordStep +
                ", thread name:" +
                Thread.currentThread().name
        )

        MDLog.i(TAG, "startResult")
        // Both arrays hold whole points (list size times two, plus 0 or 2), so stepping by two
        // never reads past the end.
        var i = 0
        while (i < startResult.size) {
            MDLog.i(TAG, "[${startResult[i]}, ${startResult[i + 1]}]")
            i += 2
        }
        MDLog.i(TAG, "endResult")
        i = 0
        while (i < endResult.size) {
            MDLog.i(TAG, "[${endResult[i]}, ${endResult[i + 1]}]")
            i += 2
        }

        GLES20.glUniform1f(surfaceWidthLocation, this@ZAOLiquefactionFilter.width.toFloat())
        GLES20.glUniform1f(surfaceHeightLocation, this@ZAOLiquefactionFilter.height.toFloat())
        // The count passed is the number of points, not floats: 6 floats upload 3 vec2 entries.
        GLES20.glUniform2fv(startPointLocation, startResult.size / 2, startResult, 0)
        GLES20.glUniform2fv(endPointLocation, endResult.size / 2, endResult, 0)
        setFloatArray(radiusLocation, radiusResult)
        setFloatArray(intensityLocation, intensityResult)
        // RealStep bounds the shader loop, so it equals the number of points just uploaded,
        // preview slot included; the shader further caps the loop at MAX_STEP.
        GLES20.glUniform1i(realStepLocation, startResult.size / 2)

    }

    private fun setInteger(location: Int, intValue: Int) {
        GLES20.glUniform1i(location, intValue)
    }

    private fun setFloat(location: Int, floatValue: Float) {
        GLES20.glUniform1f(location, floatValue)
    }

    /**
     * The count is one float per entry, so the radius and intensity arrays upload exactly as many
     * entries as update built.
     */
    private fun setFloatArray(location: Int, arrayValue: FloatArray) {
        val buffer = FloatBuffer.wrap(arrayValue)
        GLES20.glUniform1fv(location, arrayValue.size, buffer)
    }

    private fun setFloatVec2(location: Int, arrayLength: Int, arrayValue: FloatArray) {
        GLES20.glUniform2fv(location, arrayLength, arrayValue, 0)
    }

    fun showLiquefactionPointer(startX: Float, startY: Float, endX: Float, endY: Float, radius: Float,
                                color: Int) {
    }

    fun showLiquefactionRangeCircle(isShow: Boolean, radius: Float, color: Int) {
    }

    fun hideLiquefactionPointer() {
    }

    // Builds a grid of 8x8 pixel cells: vertex/texture coordinates per grid point and four indices per cell
    private fun genMeshVertexData(width: Int, height: Int) {
        // For 1080x1920 the ceiling divisions give 135 by 240 cells, so 136 by 241 = 32776 grid
        // points. A width of 1081 rounds up to 136 cells, and since w_step is 1/136 the cells
        // stretch slightly so the grid still spans exactly 0 to 1.
        val width_mesh_size = 8
        val height_mesh_size = 8
        val w_mesh_count = (width + width_mesh_size - 1) / width_mesh_size
        val h_mesh_count = (height + height_mesh_size - 1) / height_mesh_size
        val w_step: Float = 1.0f / w_mesh_count.toFloat()
        val h_step: Float = 1.0f / h_mesh_count.toFloat()
        val w_vertex_point_count = w_mesh_count + 1
        val h_vertex_point_count = h_mesh_count + 1
        val point_count = w_vertex_point_count * h_vertex_point_count
        // Bytes for two four-byte floats per point; the texture buffer has the same layout.
        val vertexBufferLength = point_count * 2 * 4
        mVertexBuffer = ByteBuffer.allocateDirect(vertexBufferLength).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mTextureBuffer = ByteBuffer.allocateDirect(vertexBufferLength).order(ByteOrder.nativeOrder()).asFloatBuffer()

        // Indices reach point_count - 1, so the short path is taken only while every index fits in
        // an unsigned short.
        useShortIndexBuffer = point_count < 65534
        if (useShortIndexBuffer) {
            // Four indices per cell, at two bytes each for shorts and four for ints.
            mShortIndexBuffer = ByteBuffer.allocateDirect(w_mesh_count * h_mesh_count * 4 * 2)
                                    .order(ByteOrder.nativeOrder()).asShortBuffer()
        } else {
            mIntIndexBuffer = ByteBuffer.allocateDirect(w_mesh_count * h_mesh_count * 4 * 4)
                                    .order(ByteOrder.nativeOrder()).asIntBuffer()
        }
        var h = 0
        while (h < h_vertex_point_count) {
            var w = 0
            while (w < w_vertex_point_count) {
                // Texture coordinates run 0 to 1, and positions map them to clip space -1 to 1, so
                // 0.5 becomes position 0.
                val vertexX = w * w_step
                val vertexY = h * h_step
                mVertexBuffer.put((vertexX - 0.5f) * 2.0f)
                mVertexBuffer.put((vertexY - 0.5f) * 2.0f)
                mTextureBuffer.put(vertexX)
                mTextureBuffer.put(vertexY)

                // A cell is emitted once its corner with the larger h and w is reached, so the
                // first row and column only add points. Points are stored row-major at index h *
                // w_vertex_point_count + w.
                if (h != 0 && w != 0) {
                    // mesh1 is the point one row back, mesh2 the current point, and each NearbyIdx
                    // is the point one column left. Example with 3 points per row at h=1, w=1:
                    // indices 0, 1, 3, 4.
                    val mesh1 = (h - 1) * w_vertex_point_count + w
                    val mesh1NearbyIdx = mesh1 - 1
                    val mesh2 = h * w_vertex_point_count + w
                    val mesh2NearbyIdx = mesh2 - 1

                    if (useShortIndexBuffer) {
                        mShortIndexBuffer.put(mesh1NearbyIdx.toShort())
                        mShortIndexBuffer.put(mesh1.toShort())
                        mShortIndexBuffer.put(mesh2NearbyIdx.toShort())

                        mShortIndexBuffer.put(mesh2.toShort())
                    } else {
                        mIntIndexBuffer.put(mesh1NearbyIdx)
                        mIntIndexBuffer.put(mesh1)
                        mIntIndexBuffer.put(mesh2NearbyIdx)
                        mIntIndexBuffer.put(mesh2)
                    }
                }
                w++
            }
            h++
        }
    }

    /**
     * Copies the floats into a new array, leaving exSize zeroed slots at the end for the caller to
     * fill; exSize 0 gives an exact copy.
     */
    private fun convertFloatListToArray(list: List<Float>, exSize: Int): FloatArray {
        val result = FloatArray(list.size + exSize)
        val iterator = list.iterator()
        var i = 0
        while (iterator.hasNext()) {
            result[i++] = iterator.next()
        }
        return result
    }

    /**
     * Flattens points into x, y pairs. The i bound stops copying once the array is full, so points
     * added after the size was read cannot write past the end.
     */
    private fun convertPointsToArray(list: List<Point>, exSize: Int): FloatArray {
        val result = FloatArray((list.size * 2) + exSize)
        val listIterator = list.listIterator()
        var i = 0
        while (listIterator.hasNext() && i < result.size) {
            val next = listIterator.next()
            result[i++] = next.x
            result[i++] = next.y

        }
        return result
    }

    private fun convertPointsToArray(list: List<Point>): FloatArray {
        return convertPointsToArray(list, 0)
    }

    private fun convertFloatListToArray(list: List<Float>): FloatArray {
        return convertFloatListToArray(list, 0)
    }


    companion object {

        const val IS_DEBUG = true
        const val TAG = "ZAOLiquefactionFilter"
        /**
         * Radius is in surface pixels, because the shader measures distance between pixel
         * coordinates. Intensity scales the stroke vector, so at a stroke's start point 0.1 moves
         * sampling by a tenth of the stroke length.
         */
        const val DEFAULT_RADIUS = 100f
        const val DEFAULT_INTENSITY = 0.1f

        /**
         * Runs per mesh vertex. The texture coordinate is scaled to pixels, passed through
         * stretchFun for each of the first RealStep[0] steps up to MAX_STEP, each step seeing the
         * previous output, then divided back to 0 to 1. stretchFun weights by 1 - distance/radius,
         * clamped to 0 to 1, and subtracts direction * weight * intensity. Example: radius 100,
         * intensity 0.1, stroke (50,0), vertex 20 px from start: weight 0.8, offset 4 px.
         */
        const val VERTEX_SHADER = (
            "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +

                "uniform mat4 MVPMatrix;\n" +           // A constant representing the combined model/view/projection matrix.

                "uniform float surfaceWidth;\n" +
                "uniform float surfaceHeight;\n" +

                "#define MAX_STEP 40     //\u6700\u5927\u6b65\u6570\n" +
                "uniform vec2 startPoint[MAX_STEP];\n" +
                "uniform vec2 endPoint[MAX_STEP];\n" +

                "uniform int actionType[MAX_STEP];\n" +
                "uniform float intensity[MAX_STEP];\n" +
                "uniform float radius[MAX_STEP];\n" +
                "uniform int RealStep[1];   //\u8bb0\u5f55\u5f62\u53d8\u5b9e\u9645\u4f7f\u7528\u7684\u6b65\u6570\n" +
                "//#define RealStep 40\t//\u8bb0\u5f55\u5f62\u53d8\u5b9e\u9645\u4f7f\u7528\u7684\u6b65\u6570\n" +
                "\n" +

                "uniform float sliderProgress; //default [0.0~1.0]\n" +
                "\n" +


                "vec2 stretchFun(vec2 textureCoord, vec2 originPosition, vec2 targetPosition, float radius, float intensity)\n" +
                "{\n" +
                "\tvec2 offset = vec2(0.0);\n" +
                "\tvec2 result = vec2(0.0);\n" +


                "\tvec2 direction = targetPosition - originPosition;\n" +
                "\tfloat lengthA = length(direction);\n" +
                "\t//if(lengthA<0.0001)   return (textureCoord-direction);\n" +

                "\tfloat infect = distance(textureCoord, originPosition)/radius;\n" +
                "\tinfect = 1.0-infect;\n" + //\u6539\u6210\uff1a\u4ee4infect=1-infect;\u5c31\u53d8\u6210\u4e86\u62c9\u4f38\u6548\u679c
                "\tinfect = clamp(infect,0.0,1.0);\n" +

                "\toffset = direction * infect * intensity;\n" +
                "\tresult = textureCoord - offset;\n" +

                "\treturn result;\n" +
                "}\n" +
                "\n" +

                "vec2 enlargeFun(vec2 curCoord,vec2 circleCenter,float radius,float intensity)\n" +
                "{\n" +
                "\tfloat currentDistance = distance(curCoord,circleCenter);\n" +
                "\t//if (currentDistance<=radius)\n" +
                "\t{\n" +
                "\t\tfloat weight = currentDistance/radius;\n" +
                "\t\tweight = 1.0-intensity*(1.0-weight*weight);\n" +
                "\t\tweight = clamp(weight,0.0,1.0);\n" +
                "\t\tcurCoord = circleCenter+(curCoord-circleCenter)*weight;\n" +
                "\t}\n" +
                "\treturn curCoord;\n" +
                "}\n" +
                "\n" +

                "vec2 narrowFun(vec2 curCoord,vec2 circleCenter,float radius,float intensity)\n" +
                "{\n" +
                "\tfloat currentDistance = distance(curCoord,circleCenter);\n" +
                "\t//if (currentDistance<=radius)\n" +
                "\t{\n" +
                "\t\tfloat weight = currentDistance/radius;\n" +
                "\t\tweight = 1.0-intensity*(1.0-weight*weight);\n" +
                "\t\tweight = clamp(weight,0.0001,1.0);\n" +
                "\t\tcurCoord = circleCenter+(curCoord-circleCenter)/weight;\n" +
                "\t}\n" +
                "\treturn curCoord;\n" +
                "}\n" +
                "\n" +
                "\n" +


                "void main()\n" +
                "{\n" +
                "\tgl_Position = position;\n" +
                "\n" +

                "\tvec2 x_y = vec2(surfaceWidth, surfaceHeight);\n" +
                "\tvec2 curCoord = inputTextureCoordinate*x_y;\n" +
                "\tvec2 srcPoint               = vec2(0.0);\n" +
                "\tvec2 dstPoint               = vec2(0.0);\n" +
                "\n" +

                "\tfor(int i = 0; i < RealStep[0] && i < MAX_STEP; i++)\n" +
                "\t{\n" +
                "\t\tsrcPoint        = startPoint[i];\n" +
                "\t\tdstPoint        = endPoint[i];\n" +
                "\t\tif(0 == 0)       //stretch\n" +
                "\t\t{\n" +
                "\t\t\tcurCoord        = stretchFun(curCoord,srcPoint,dstPoint, radius[i], intensity[i]);\n" +
                "\t\t}\n" +
                "\t\telse if(actionType[i] == 1)     //enlarge\n" +
                "\t\t{\n" +
                "\t\t\tcurCoord = enlargeFun(curCoord, dstPoint, radius[i],intensity[i]);\n" +
                "\t\t}\n" +
                "\t\telse if(actionType[i] == 2)    //narrow\n" +
                "\t\t{\n" +
                "\t\t\tcurCoord = narrowFun(curCoord, dstPoint, radius[i],intensity[i]);\n" +
                "\t\t}\n" +
                "\t}\n" +
                "\ttextureCoordinate = inputTextureCoordinate+(curCoord/x_y-inputTextureCoordinate);\n" +
                "}\n" +
                ""
            )

    }

    /**
     * Overrides the base class so the program is linked with VERTEX_SHADER.
     */
    override fun getVertexShader(): String {
        return ZAOLiquefactionFilter.VERTEX_SHADER
    }
}

/*
 * Draws the input frame across the whole output, then draws a second quad in the bottom-right
 * corner, or bottom-left when isLeftBottom is set. That quad blends a watermark bitmap over the
 * same region of the frame. One program serves both passes, and the source uniform chooses between
 * a plain copy and the blend. Each draw recomputes the watermark size from the current output
 * width, uploads the bitmap to a texture only after it changes, and rebuilds the quad's vertex and
 * texture coordinates before drawing.
 */
package com.mm.mediasdk.filters

import android.graphics.Bitmap
import android.opengl.GLES20
import com.galravan.mdlog.MDLog
import com.talvetra.doki.FilterMethodHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.helper.ImageHelper

class CXWaterMarkFilter : BasicFilter() {
    /**
     * Assigning null only stops drawing, and the previous bitmap reference stays. A non-null
     * bitmap marks the texture for re-upload and supplies the aspect size only if none is stored
     * yet. So after a 300x100 bitmap, a later 100x100 bitmap is still drawn at 3:1.
     */
    var waterMarkBmp: Bitmap? = null
        set(value) {
            if (value == null) {
                drawWaterMark = false
                return
            }
            drawWaterMark = true //需要绘制水印
            waterMarkBmpChanged = true
            if (wmWidth <= 0 || wmHeight <= 0) {
                wmWidth = value.width
                wmHeight = value.height
            }
            field = value
        }
    /**
     * Four vertices of x,y in triangle-strip order: left-bottom, right-bottom, left-top,
     * right-top.
     */
    private var position = FloatArray(8)
    private var textureCoord = FloatArray(8)
    private var waterTextureCoord = FloatArray(8)
    /**
     * Watermark size and margins in output pixels, refreshed by updateWatermarkSize before every
     * watermark pass.
     */
    private var drawableWidth = 0F
    private var drawableHeight = 0F
    private var marginEnd: Int = 0
    private var marginBottom: Int = 0
    /**
     * Only the ratio and the sign of these two values are used, never their absolute size.
     */
    private var wmWidth: Int = 0
    private var wmHeight: Int = 0
    private var endDisplayWidth = 0
    private var endDisplayHeight = 0
    /**
     * Starts true so that the first watermark pass uploads whatever bitmap is present.
     */
    private var waterMarkBmpChanged = true
    private var mTexCoordHandle: Int = 0
    private var mWaterMarkTexture: Int = 0
    private var textureHandle1: Int = 0
    private var sourceHandle: Int = 0
    private var drawWaterMark = false
    var isLeftBottom = false

    /**
     * The first pass writes the whole frame with source set to 1. The watermark pass then draws
     * over it without clearing, so outside the quad the first pass remains.
     */
    override fun drawSub() {
        GLES20.glViewport(0, 0, getWidth(), getHeight())

        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glUseProgram(programHandle)

        //绘制原始图像， 告诉shader不取inputTextureCoordinate1
        GLES20.glUniform1f(sourceHandle, 1.0f)

        passShaderValues()

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)

        GLES20.glDisableVertexAttribArray(texCoordHandle)

        if (drawWaterMark) {

            // Order matters: the size must be current before vertex positions are derived from it,
            // and the texture must exist before drawWaterMark binds it.
            updateWatermarkSize()
            //绘制水印, 告诉shader取inputTextureCoordinate1,与inputTextureCoordinate
            GLES20.glUniform1f(sourceHandle, 0.0f)
            generateWaterMarkTexture()
            generateWaterMarkVertexPos()
            drawWaterMark()

            GLES20.glDisableVertexAttribArray(positionHandle)

            GLES20.glDisableVertexAttribArray(texCoordHandle)

            // Attribute 2 is disabled so that later draws with other programs do not keep reading
            // the watermark coordinates.
            GLES20.glDisableVertexAttribArray(mTexCoordHandle)
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    private fun drawWaterMark() {
        // texture0: camera
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The frame is bound again because the blend needs the frame pixels under the watermark as
        // well as the watermark itself.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0) //set the texture uniform to texture 0

        // texture1: watermark
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mWaterMarkTexture)
        GLES20.glUniform1i(textureHandle1, 1)  //set the texture uniform to texture 1

        // glVertexAttribPointer reads client memory from direct buffers in native byte order, 4
        // bytes per float. These buffers are allocated anew on each draw.
        val byteBuffer = ByteBuffer.allocateDirect(position.size * 4)
        byteBuffer.order(ByteOrder.nativeOrder())
        val position = byteBuffer.asFloatBuffer()
        position.clear()
        position.put(this.position)
        position.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, position)
        GLES20.glEnableVertexAttribArray(positionHandle)

        // The frame coordinates cover the same rectangle as the quad. Each fragment therefore
        // samples the frame pixel lying underneath it rather than a shrunken copy of the whole
        // frame.
        val byteBuffer2 = ByteBuffer.allocateDirect(textureCoord.size * 4)
        byteBuffer2.order(ByteOrder.nativeOrder())
        val textureCoord = byteBuffer2.asFloatBuffer()
        textureCoord.clear()
        textureCoord.put(this.textureCoord)
        textureCoord.flip()
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoord)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        val byteBuffer3 = ByteBuffer.allocateDirect(waterTextureCoord.size * 4)
        byteBuffer3.order(ByteOrder.nativeOrder())
        val waterTextureCoord = byteBuffer3.asFloatBuffer()
        waterTextureCoord.clear()
        waterTextureCoord.put(this.waterTextureCoord)
        waterTextureCoord.flip()
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, waterTextureCoord)
        GLES20.glEnableVertexAttribArray(mTexCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * The bitmap is recycled right after upload, so it cannot be uploaded again. A null or already
     * recycled bitmap clears the flag without creating a texture.
     */
    private fun generateWaterMarkTexture() {
        if (waterMarkBmpChanged) {
            waterMarkBmpChanged = false

            val bmp = waterMarkBmp
            if (bmp != null && !bmp.isRecycled) {
                if (mWaterMarkTexture > 0) {
                    GLES20.glDeleteTextures(1, intArrayOf(mWaterMarkTexture), 0)
                }
                mWaterMarkTexture = ImageHelper.bitmapToTexture(bmp)
                bmp.recycle()
            }
        }
    }

    /**
     * Example for the bottom-right case with a 1000x2000 output and a 200x100 watermark: the size
     * is 200x100 and the margin 20, so startX is 780, endX 980, startY 1880 and endY 1980. Vertex
     * x spans 0.56..0.96 and y spans -0.98..-0.88, while frame coordinates span u 0.78..0.98 and v
     * 0.01..0.06. Y is flipped because screen pixels grow downward while both GL spaces grow
     * upward.
     */
    private fun generateWaterMarkVertexPos(): Boolean {
        if (isLeftBottom) {
            // Here the horizontal margin is measured from the left edge, and the vertical
            // placement matches the other branch.
            var startX = marginEnd.toFloat()
            var startY = height - drawableHeight - marginBottom
            //计算最终坐标
            var endX = startX + drawableWidth
            var endY = (height - marginBottom).toFloat()
            // 屏幕坐标转换到 -1..1 的顶点坐标
            //left, bottom
            position[0] = (startX / width.toFloat()) * 2 - 1
            position[1] = 1 - endY / height.toFloat() * 2
            //right, bottom
            position[2] = endX / width.toFloat() * 2 - 1
            position[3] = 1 - endY / height.toFloat() * 2
            //left, top
            position[4] = startX / width.toFloat() * 2 - 1
            position[5] = 1 - startY / height.toFloat() * 2
            //right, top
            position[6] = endX / width.toFloat() * 2 - 1
            position[7] = 1 - startY / height.toFloat() * 2

            // 屏幕坐标转换到 0..1 的纹理坐标
            textureCoord[0] = startX / width //left
            textureCoord[1] = 1 - (endY / height) //bottom
            textureCoord[2] = endX / width //right
            textureCoord[3] = 1 - (endY / height) //bottom
            textureCoord[4] = startX / width //left
            textureCoord[5] = 1 - (startY / height) // top
            textureCoord[6] = endX / width //right
            textureCoord[7] = 1 - (startY / height) // top

            //水印取整张图
            waterTextureCoord = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

            // Logs on every watermark draw, that is, once per frame.
            MDLog.i(TAG, "textureCoord:${getFloatArrayString(textureCoord)}, position:${getFloatArrayString(position)}")
        } else {
            var startX = width - drawableWidth - marginEnd
            var startY = height - drawableHeight - marginBottom
            //计算最终坐标
            var endX = (width - marginEnd).toFloat()
            var endY = (height - marginBottom).toFloat()
            // 屏幕坐标转换到 -1..1 的顶点坐标
            //left, bottom
            position[0] = (startX / width.toFloat()) * 2 - 1
            position[1] = 1 - endY / height.toFloat() * 2
            //right, bottom
            position[2] = endX / width.toFloat() * 2 - 1
            position[3] = 1 - endY / height.toFloat() * 2
            //left, top
            position[4] = startX / width.toFloat() * 2 - 1
            position[5] = 1 - startY / height.toFloat() * 2
            //right, top
            position[6] = endX / width.toFloat() * 2 - 1
            position[7] = 1 - startY / height.toFloat() * 2

            // 屏幕坐标转换到 0..1 的纹理坐标
            textureCoord[0] = startX / width //left
            textureCoord[1] = 1 - (endY / height) //bottom
            textureCoord[2] = endX / width //right
            textureCoord[3] = 1 - (endY / height) //bottom
            textureCoord[4] = startX / width //left
            textureCoord[5] = 1 - (startY / height) // top
            textureCoord[6] = endX / width //right
            textureCoord[7] = 1 - (startY / height) // top

            //水印取整张图
            waterTextureCoord = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)

            MDLog.i(TAG, "textureCoord:${getFloatArrayString(textureCoord)}, position:${getFloatArrayString(position)}")
        }
        return true
    }

    private fun getFloatArrayString(array: FloatArray): String {
        val sb = StringBuilder()
        sb.append("[")
        array.forEach {
            sb.append(it).append(",")
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Example: an output width of 1080 with a 300x100 watermark gives 216x72 pixels and margins of
     * 21 (21.6 truncated). A negative stored width or height yields a quad of zero size.
     */
    private fun updateWatermarkSize() {
        var watermarkWidth = 0f
        var watermarkHeight = 0f

        if (wmWidth < 0 || wmHeight < 0) {
            watermarkWidth = 0.0f
            watermarkHeight = 0.0f
        } else {
            watermarkWidth = width * 0.20f
            val proportion = wmHeight / wmWidth.toFloat()
            watermarkHeight = proportion * watermarkWidth
        }

        drawableWidth = watermarkWidth
        drawableHeight = watermarkHeight
        marginEnd = (width * 0.02f).toInt()
        marginBottom = marginEnd
    }

    /**
     * Stored values take priority, because the bitmap setter only copies the bitmap's size while
     * either value is zero or below.
     */
    fun setWaterMarkSize(watermarkWidth: Int, watermarkHeight: Int) {
        this.wmWidth = watermarkWidth
        this.wmHeight = watermarkHeight
    }

    fun setOutputSize(endDisplayWidth: Int, endDisplayHeight: Int) {
        this.endDisplayWidth = endDisplayWidth
        this.endDisplayHeight = endDisplayHeight
    }

    /**
     * Both coordinate sets pass straight through, and the second is only read when source is 0.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "  textureCoordinate1 = inputTextureCoordinate1;\n" +
                "   gl_Position = position;\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        // source:1.0 use textureCoordinate, source:0.0 use textureCoordinate1
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "uniform float source;\n" +
                FilterMethodHelper.unpremultiply() +
                "\n" +
                FilterMethodHelper.premultiply() +
                "\n" +
                FilterMethodHelper.normalBlend() +
                "void main() {\n" +
                "   vec4 color1 = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "   if(source > 0.0) {\n" +
                "       gl_FragColor = color1;\n" +
                "       return;\n" +
                "   } else {\n" +
                "       vec4 color2 = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "       gl_FragColor = normalBlend(color1, color2);\n" +
                "   }\n" +
                "}\n"
    }

    /**
     * Runs after linking, so the attribute lookup returns the location fixed in
     * bindShaderAttributes.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mTexCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        sourceHandle = GLES20.glGetUniformLocation(programHandle, "source")
    }

    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
        // The binding takes effect when the program is linked, which gives the watermark
        // coordinates location 2.
        GLES20.glBindAttribLocation(programHandle, 2, "inputTextureCoordinate1")
    }

    override fun destroy() {
        super.destroy()

        if (mWaterMarkTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mWaterMarkTexture), 0)
            mWaterMarkTexture = 0
            // Setting the flag lets the next watermark pass rebuild the texture from waterMarkBmp,
            // provided that bitmap has not been recycled.
            waterMarkBmpChanged = true
        }
    }

    companion object {
        private const val TAG = "CXWaterMarkFilter"
    }
}

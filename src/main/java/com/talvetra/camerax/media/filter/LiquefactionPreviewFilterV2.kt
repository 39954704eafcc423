/*
 * Reads a fixed 200 by 200 preview of the filtered frame into a Bitmap and hands it to
 * bitmapDumper, drawing with a plain pass-through shader. setPreviewPoints turns four corner
 * points into four float buffers, but only once after each reset. reset also sets the inherited
 * priming count, so the next reads fall back to the synchronous path, which here keeps rows
 * unflipped.
 */
package com.talvetra.camerax.media.filter

import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.SystemClock
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.mm.mediasdk.RectUtil
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer

class LiquefactionPreviewFilterV2 : ReadBitmapFilter() {

    /**
     * Gate for setPreviewPoints: true lets the next call build the buffers, and that call clears
     * it. It starts true, so the first call always builds.
     */
    private var _reset = true

    override fun genBitmap() {
        textureToBitmapByPBO(width, height, true)?.let {
            bitmapDumper?.invoke(it)
        }
    }

    fun reset() {
        _reset = true
        // Two means the next two PBO reads return null, so genBitmap, passing true, uses
        // textureToBitmap for those frames.
        mInitRecord = 2
    }

    fun setPreviewPoints(previewPoints: FloatArray) {
        if (!_reset) return
        _reset = false
        val textureVertices = arrayOfNulls<FloatBuffer>(4)

        // 预览图中_cube[5]的更新逻辑
        val leftTop = RectUtil.getLeftTopPoint(previewPoints)
        val rightTop = RectUtil.getRightTopPoint(previewPoints)
        val rightDown = RectUtil.getRightBottomPoint(previewPoints)
        val leftDown = RectUtil.getLeftBottomPoint(previewPoints)

        // Each y is mirrored as 1 - y, e.g. a corner at (0.2, 0.3) becomes (0.2, 0.7). The order
        // is left-top, right-top, left-bottom, right-bottom.
        val coordinate = floatArrayOf(leftTop[0], 1 - leftTop[1], rightTop[0], 1 - rightTop[1],
            leftDown[0], 1 - leftDown[1], rightDown[0], 1 - rightDown[1])

        // The same corners rotated one step: the left-top slot takes right-top, right-top takes
        // right-bottom, and so on. texture2 is the half turn and texture3 the three-quarter turn.
        val texture1 = floatArrayOf(rightTop[0], 1 - rightTop[1], rightDown[0], 1 - rightDown[1],
            leftTop[0], 1 - leftTop[1], leftDown[0], 1 - leftDown[1])

        val texture2 = floatArrayOf(rightDown[0], 1 - rightDown[1], leftDown[0], 1 - leftDown[1],
            rightTop[0], 1 - rightTop[1], leftTop[0], 1 - leftTop[1])

        val texture3 = floatArrayOf(leftDown[0], 1 - leftDown[1], leftTop[0], 1 - leftTop[1],
            rightDown[0], 1 - rightDown[1], rightTop[0], 1 - rightTop[1])


        // Each array of 8 floats goes into a 32-byte direct buffer and is rewound to 0, so reading
        // starts at the first vertex.
        val float0 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(coordinate.size * 4))
        float0.put(coordinate).position(0)
        textureVertices[0] = float0

        val float1 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(texture1.size * 4))
        float1.put(texture1).position(0)
        textureVertices[1] = float1

        val float2 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(texture2.size * 4))
        float2.put(texture2).position(0)
        textureVertices[2] = float2

        val float3 = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(texture3.size * 4))
        float3.put(texture3).position(0)
        textureVertices[3] = float3

        this.textureVertices = textureVertices
    }

    override fun textureToBitmap(w: Int, h: Int): Bitmap {
        val startTime = SystemClock.elapsedRealtime()
        val bitmapBuffer = IntArray(w * h)
        val bitmapSource = IntArray(w * h)
        val intBuffer = IntBuffer.wrap(bitmapBuffer)
        intBuffer.position(0)
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer)
        // Swaps bits 0-7 with bits 16-23 and keeps the other two bytes, e.g. 0xFF112233 becomes
        // 0xFF332211. Unlike the base class, rows keep glReadPixels order.
        for (i in 0 until h) {
            //remember, that OpenGL bitmap is incompatible with Android bitmap
            //and so, some correction need.
            if (w > 0) {
                var j = 0
                while (true) {
                    val i1 = i * w + j
                    val i2 = j + 1
                    val texturePixel = bitmapBuffer[i1]
                    val blue = texturePixel shr 16 and 0xff
                    val red = texturePixel shl 16 and 0x00ff0000
                    val pixel = texturePixel and -0xff0100 or red or blue
                    bitmapSource[i1] = pixel
                    if (i2 < w) {
                        j = i2
                    } else {
                        break
                    }
                }
            }
        }
        val bmp = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888)
        MDLog.i("ImageProcess", "---->>>ReadBitmapFilter textureToBitmap cost ${SystemClock.elapsedRealtime() - startTime}", null)
        return bmp

    }

    override fun updateSizeOnNewTextureReady(width: Int, height: Int) {
        // Ignores the incoming size, so reads cover 200*200 = 40000 pixels.
        setWidth(200)
        setHeight(200)

    }

    override fun getFragmentShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
void main() {
    gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
}"""
    }
}

/*
 * Applies the tone curves on the GPU with one lookup per pixel. The lookup table is computed on
 * the CPU: the companion turns each set of control points into 256 values, and buildCurves applies
 * the composite curve to each channel curve. These bytes are kept in curveData when the filter is
 * built or update runs. The next passShaderValues uploads them to a texture on unit 1 if
 * curveChanged is set or no texture exists yet, and the fragment shader reads each channel's new
 * value from that texture. destroy deletes the texture, so a later draw creates a new one.
 */
package com.talvetra.doki.filter.makeup

import android.graphics.Point
import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Tone curves: each colour channel goes through its own curve and then through the composite
 * (RGB) curve. A curve is given by control points on 0..255 and drawn as a natural cubic spline
 * through them; the four curves are kept in a 256x1 lookup texture built on the GL thread.
 */
open class CXToneCurveFilter(
    red: Array<Point>,
    green: Array<Point>,
    blue: Array<Point>,
    composite: Array<Point>
) : BasicFilter() {

    /**
     * Computed here without any GL call and held until a draw uploads it.
     */
    private var curveData: ByteArray = buildCurves(red, green, blue, composite)
    private var curveChanged = true
    /**
     * The GL texture name; 0 means none has been created yet, or it was deleted by destroy.
     */
    private var curveTexture = 0
    private var curveHandle = 0

    /**
     * Replaces the curves; the texture is rebuilt at the next draw.
     */
    @Synchronized
    fun update(red: Array<Point>, green: Array<Point>, blue: Array<Point>, composite: Array<Point>) {
        // Runs under the same lock as loadCurveTexture, so a new table and its flag cannot land
        // between an upload and the flag being cleared.
        curveData = buildCurves(red, green, blue, composite)
        curveChanged = true
        markAsDirty()
    }

    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D $UNIFORM_TEXTURE0;\n" +
                "uniform sampler2D toneCurveTexture;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D($UNIFORM_TEXTURE0, $VARYING_TEXCOORD);\n" +
                "  float r = texture2D(toneCurveTexture, vec2(color.r, 0.5)).r;\n" +
                "  float g = texture2D(toneCurveTexture, vec2(color.g, 0.5)).g;\n" +
                "  float b = texture2D(toneCurveTexture, vec2(color.b, 0.5)).b;\n" +
                "  gl_FragColor = vec4(r, g, b, color.a);\n" +
                "}\n"
    }

    /**
     * The sampler location is looked up after the base class has built the program, because
     * programHandle must already exist.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        curveHandle = GLES20.glGetUniformLocation(programHandle, "toneCurveTexture")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Unit 1 is made active before any upload, so the bind in loadCurveTexture and the one
        // below attach the curve texture to unit 1 and leave unit 0 to the input image.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        if (curveChanged || curveTexture == 0) {
            loadCurveTexture()
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
        // The value 1 matches the active texture unit chosen above.
        GLES20.glUniform1i(curveHandle, 1)
    }

    @Synchronized
    private fun loadCurveTexture() {
        // The texture name is reused on later updates, and glTexImage2D replaces its contents.
        if (curveTexture == 0) {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            curveTexture = textures[0]
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
        // Linear filtering blends neighbouring table entries for colour values between texel
        // centres, and CLAMP_TO_EDGE stops lookups at 0 or 1 from wrapping to the other end.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // GL reads pixel data from a direct buffer; position is reset to 0 so the upload starts at
        // the first byte.
        val buffer = ByteBuffer.allocateDirect(curveData.size).order(ByteOrder.nativeOrder())
        buffer.put(curveData).position(0)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        curveChanged = false
    }

    override fun destroy() {
        super.destroy()
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(curveTexture), 0)
            // Reset to 0 so that a later passShaderValues creates and fills a new texture.
            curveTexture = 0
        }
    }

    companion object {
        /**
         * RGBA bytes of the 256x1 lookup: channel curve first, then the composite curve.
         */
        fun buildCurves(red: Array<Point>, green: Array<Point>, blue: Array<Point>, composite: Array<Point>): ByteArray {
            val r = curve(red)
            val g = curve(green)
            val b = curve(blue)
            val c = curve(composite)
            // Four bytes per entry, in RGBA order, for 256 entries; alpha is fixed at 255.
            val data = ByteArray(256 * 4)
            for (i in 0 until 256) {
                // The channel curve is applied first and its output indexes the composite curve.
                // For example, if r[100] is 120 and c[120] is 130, red 100 becomes 130. Values
                // above 127 become negative bytes but keep their bit pattern, which GL reads as
                // unsigned.
                data[i * 4] = c[r[i]].toByte()
                data[i * 4 + 1] = c[g[i]].toByte()
                data[i * 4 + 2] = c[b[i]].toByte()
                data[i * 4 + 3] = 255.toByte()
            }
            return data
        }

        /**
         * Value 0..255 of the curve for each input 0..255. Fewer than two points give the
         * identity; inputs outside the first and last point take their values.
         */
        fun curve(points: Array<Point>): IntArray {
            // Sorting by x lets points arrive in any order.
            val sorted = points.sortedBy { it.x }
            // Starts as the identity, which is returned when there are fewer than two points.
            val result = IntArray(256) { it }
            if (sorted.size < 2) {
                return result
            }
            val n = sorted.size
            val xs = DoubleArray(n) { sorted[it].x.toDouble() }
            val ys = DoubleArray(n) { sorted[it].y.toDouble() }
            val second = secondDerivatives(xs, ys)
            for (x in 0 until 256) {
                val value = when {
                    // Inputs outside the points are clamped to the end values. With points (64,32)
                    // and (192,224), every x up to 64 gives 32 and every x from 192 gives 224,
                    // while x=128 gives 128.
                    x <= xs[0] -> ys[0]
                    x >= xs[n - 1] -> ys[n - 1]
                    else -> {
                        var k = 0
                        // Finds the segment with xs[k] < x <= xs[k+1]; k stops at n-2, the last
                        // segment.
                        while (k < n - 2 && x > xs[k + 1]) {
                            k++
                        }
                        val h = xs[k + 1] - xs[k]
                        // A zero width happens when two points share an x; the first point's y is
                        // used instead of dividing by zero.
                        if (h <= 0.0) {
                            ys[k]
                        } else {
                            // a and bb are the weights of the left and right point; the second
                            // term adds the spline's curvature. With two points the second
                            // derivatives are 0, so (0,0),(255,255) gives x=100 → 100.
                            val a = (xs[k + 1] - x) / h
                            val bb = (x - xs[k]) / h
                            a * ys[k] + bb * ys[k + 1] +
                                    ((a * a * a - a) * second[k] + (bb * bb * bb - bb) * second[k + 1]) * h * h / 6.0
                        }
                    }
                }
                // The spline can overshoot between points, so the rounded value is clamped to
                // 0..255.
                result[x] = Math.round(value).toInt().coerceIn(0, 255)
            }
            return result
        }

        /**
         * Second derivatives of the natural cubic spline through the points (0 at both ends).
         */
        private fun secondDerivatives(xs: DoubleArray, ys: DoubleArray): DoubleArray {
            val n = xs.size
            // The tridiagonal system is solved in two passes: a forward elimination into y2 and u,
            // then back substitution.
            val y2 = DoubleArray(n)
            val u = DoubleArray(n)
            // Only interior points get equations; y2[0] and u[0] stay 0, which makes the spline
            // natural at the left end.
            for (i in 1 until n - 1) {
                val sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1])
                val p = sig * y2[i - 1] + 2.0
                y2[i] = (sig - 1.0) / p
                val d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1])
                u[i] = (6.0 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p
            }
            // Zero curvature at the right end as well.
            y2[n - 1] = 0.0
            for (k in n - 2 downTo 0) {
                // Back substitution; for k=0 this yields 0*y2[1]+0, so the left end stays 0.
                y2[k] = y2[k] * y2[k + 1] + u[k]
            }
            return y2
        }
    }
}

/*
 * Builds a glow mask over face-mesh triangles. The fragment shader scores each input pixel by how
 * bright and unsaturated it is, then maps that score through an exponential curve relative to a
 * maximum read from another renderer's output. It can also blend the result with a previous mask.
 * drawSub activates the program, lets passShaderValues bind the three textures and the tuning
 * uniforms, then uploads positions and texture coordinates from faceParameter and draws them as
 * triangles. preView and maxValue must be set before any draw that has face data.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20
import app.util.CommonUtils
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.media.entity.FaceParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GlowMaskFilter : BasicFilter(), IntensityInterface {

    /**
     * faceArray[0] holds x,y positions and faceArray[1] the matching texture coordinates, two
     * floats per vertex; while this is null, drawSub draws nothing.
     */
    var faceParameter: FaceParameter? = null
    /**
     * Allocated on the first draw at four bytes per float of that frame's arrays, then cleared and
     * refilled on every later draw.
     */
    var mByteBufVer: ByteBuffer? = null
    var mByteBufTex: ByteBuffer? = null
    var mBufferVer: FloatBuffer? = null
    var mBufferTex: FloatBuffer? = null
    /**
     * The shader reads the red channel at the centre of this output's first texel, on texture unit
     * 2.
     */
    var maxValue: GLTextureOutputRenderer? = null
    /**
     * Its output is bound to unit 1 and read as the previous mask when preMaskAvailable is
     * positive.
     */
    var preView: GLTextureOutputRenderer? = null
    var textureHandles = IntArray(2)
    var handleScope: Int = 0
    var handleThreshold: Int = 0
    var handleMaxIntensity: Int = 0
    var handlePreMaskAvailable: Int = 0
    var handleMaxWidth: Int = 0
    var handleMaxHeight: Int = 0
    /**
     * Scales the sampled maximum; values below 1 let pixels reach full strength at a lower score.
     */
    var scope = 0.95f
    /**
     * Must not be 1, since the shader divides by threshold minus one.
     */
    var thresHold = 0.95f
    var maxIntensity = 0.7f
    var preMaskAvailable = 1
    /**
     * Size of the maxValue texture; at 1 by 1 the sample coordinate is (0.5, 0.5).
     */
    var maxColorWidth = 1.0f
    var maxColorHeight = 1.0f
    /**
     * Score t = (1 - s) * l from HSL. With m = maxValue * scope, the curve is exp(k * (t / m -
     * 1)), where k = ln(0.05) / (threshold - 1), about 59.9 at 0.95. So t = m gives 1 and t =
     * 0.95m gives 0.05. With a previous mask, the weights 0.7, 0.15, 0.1 and 0.05 sum to 1. The
     * new value goes to red, and the old red, green and blue shift into green, blue and alpha.
     */
    val shader = "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float maxWidth;\n" +
            "uniform float maxHeight;\n" +
            "uniform float scope;\n" +
            "uniform float threshold;\n" +
            "uniform float maxIntensity;\n" +
            "uniform int preMaskAvailable;\n" +
            "vec3 rgb2hsl(vec3 inputColor) {\n" +
            "        vec3 color = clamp(inputColor,vec3(0.0),vec3(1.0));\n" +
            "        \n" +
            "        //Compute min and max component values\n" +
            "        float MAX = max(color.r, max(color.g, color.b));\n" +
            "        float MIN = min(color.r, min(color.g, color.b));\n" +
            "        \n" +
            "        //Make sure MAX > MIN to avoid division by zero later\n" +
            "        MAX = max(MIN + 1e-6, MAX);\n" +
            "        \n" +
            "        //Compute luminosity\n" +
            "        float l = (MIN + MAX) / 2.0;\n" +
            "        \n" +
            "        //Compute saturation\n" +
            "        float s = (l < 0.5 ? (MAX - MIN) / (MIN + MAX) : (MAX - MIN) / (2.0 - MAX - MIN));\n" +
            "        \n" +
            "        //Compute hue\n" +
            "        float h = (MAX == color.r ? (color.g - color.b) / (MAX - MIN) : (MAX == color.g ? 2.0 + (color.b - color.r) / (MAX - MIN) : 4.0 + (color.r - color.g) / (MAX - MIN)));\n" +
            "        h /= 6.0;\n" +
            "        h = (h < 0.0 ? 1.0 + h : h);\n" +
            "        \n" +
            "        return vec3(h, s, l);\n" +
            "    }\n" +
            "    void main(){\n" +
            "        const float minY = 0.05;\n" +
            "        const float maxY = 1.0;\n" +
            "        vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "        vec4 hsv = vec4(rgb2hsl(color.rgb), color.a);\n" +
            "        float textureValue = (1.0 - hsv.g) * hsv.b;\n" +
            "        vec2 maxValueTextureCoordinate = vec2(0.5/maxWidth, 0.5/maxHeight);\n" +
            "        float maxValue = texture2D(inputImageTexture2, maxValueTextureCoordinate).r;\n" +
            "        maxValue = maxValue * scope;\n" +
            "        float value = pow(2.71828, log(minY / maxY) / (maxValue * (threshold - 1.0)) * textureValue + log(maxY) - log(minY / maxY)/ (threshold - 1.0) );\n" +
            "        value = clamp(value, 0.0, maxY);\n" +
            "        value = pow(value, 0.8)*maxIntensity;\n" +
            "        if (preMaskAvailable > 0) {\n" +
            "            vec4 preValue = texture2D(inputImageTexture1, textureCoordinate);\n" +
            "            value = value*0.7+preValue.r*0.15+preValue.g*0.1+preValue.b*0.05;\n" +
            "            gl_FragColor = vec4(value, preValue.r, preValue.g, preValue.b);\n" +
            "            return;\n" +
            "        }\n" +
            "        gl_FragColor = vec4(value);\n" +
            "}\n" +
            "\n"

    /**
     * These names must match the shader's uniform declarations; a mismatch yields location -1, and
     * GL silently ignores uploads to -1.
     */
    companion object {
        val UNIFORM_MAX_WIDTH = "maxWidth"
        val UNIFORM_MAX_HEIGHT = "maxHeight"
        val UNIFORM_SCOPE = "scope"
        val UNIFORM_THRESHOLD = "threshold"
        val UNIFORM_MAX_INTENSITY = "maxIntensity"
        val UNIFORM_PRE_MASK_AVAILABLE = "preMaskAvailable"
    }

    /**
     * Only stored here; it reaches the shader on the next passShaderValues call.
     */
    override fun setIntensityValue(intensity: Float) {
        maxIntensity = intensity
    }

    override fun drawSub() {
        if (faceParameter == null) {
            // 没有人脸数据时不绘制
            return
        }

        // The program must be current before passShaderValues, because glUniform calls target the
        // active program.
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(this.programHandle)
        passShaderValues()
        GLES20.glViewport(0, 0, getWidth(), getHeight())
        CommonUtils.clearGlScreen(this, this.backgroundRed, this.backgroundGreen, this.backgroundBlue, 16640)
        // Each triangle takes six floats, so len counts triangles and len * 3 is the vertex count;
        // for example, 60 floats give 10 triangles and 30 vertices.
        val len = faceParameter!!.faceArray!![0].size / 6
        val `in` = faceParameter!!.faceArray!![0]
        val inTex = faceParameter!!.faceArray!![1]
        if (mByteBufVer == null) {
            mByteBufVer = ByteBuffer.allocateDirect(`in`.size * 4)
        }
        mByteBufVer!!.clear()
        mByteBufVer!!.position(0)
        // The order is set before asFloatBuffer because the float view keeps the byte order in
        // force at its creation.
        mByteBufVer!!.order(ByteOrder.nativeOrder())
        mBufferVer = mByteBufVer!!.asFloatBuffer()
        mBufferVer!!.put(`in`)
        mBufferVer!!.position(0)
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVer!!)
        GLES20.glEnableVertexAttribArray(this.positionHandle)
        if (mByteBufTex == null) {
            mByteBufTex = ByteBuffer.allocateDirect(inTex.size * 4)
        }
        mByteBufTex!!.clear()
        mByteBufTex!!.position(0)
        mByteBufTex!!.order(ByteOrder.nativeOrder())
        mBufferTex = mByteBufTex!!.asFloatBuffer()
        mBufferTex!!.put(inTex)
        mBufferTex!!.position(0)
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferTex!!)
        GLES20.glEnableVertexAttribArray(this.texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, len * 3)
        this.disableDrawArray()

    }

    override fun getFragmentShader(): String {
        return shader
    }


    override fun initShaderHandles() {
        super.initShaderHandles()
        var i = 0
        val n = textureHandles.size
        // The index is read before ++i runs, so slot 0 gets inputImageTexture1 and slot 1 gets
        // inputImageTexture2.
        while (i < n) {
            // 纹理单元 1、2 对应 inputImageTexture1、inputImageTexture2
            textureHandles[i] = GLES20.glGetUniformLocation(this.programHandle, CommonUtils.newBuilderString("inputImageTexture").append(++i).toString())
        }
        handleScope = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_SCOPE)
        handleThreshold = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_THRESHOLD)
        handleMaxIntensity = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_MAX_INTENSITY)
        handlePreMaskAvailable = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_PRE_MASK_AVAILABLE)
        handleMaxWidth = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_MAX_WIDTH)
        handleMaxHeight = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_MAX_HEIGHT)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }


    /**
     * Both preView and maxValue are dereferenced on every call, so each must be non-null even when
     * preMaskAvailable is 0.
     */
    override fun passShaderValues() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, preView!!.textOutID)
        GLES20.glUniform1i(textureHandles[0], 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maxValue!!.textOutID)
        GLES20.glUniform1i(textureHandles[1], 2)

        GLES20.glUniform1f(handleMaxIntensity, maxIntensity)
        GLES20.glUniform1i(handlePreMaskAvailable, preMaskAvailable)

        GLES20.glUniform1f(handleScope, scope)
        GLES20.glUniform1f(handleThreshold, thresHold)
        GLES20.glUniform1f(handleMaxWidth, maxColorWidth)
        GLES20.glUniform1f(handleMaxHeight, maxColorHeight)
    }
}

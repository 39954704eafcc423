/*
 * Blends two input textures so that only the eye regions of a face take the second input. Each
 * frame first draws the first input unchanged over the whole viewport. When landmarks have been
 * supplied through updateFace222Point, it then triangulates two eye point ranges and redraws just
 * those triangles with the second input mixed in by intensity. caculateEyeVertex fills the shared
 * vertex lists that drawBeautyEye uploads, so it must run first for each eye.
 */
package com.talvetra.camerax.media.filter.beautyeye

import android.opengl.GLES20

import app.util.CommonUtils

import com.zenmerex.moxie.Delaunator

import java.nio.ByteBuffer
import java.nio.ByteOrder

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * 美眼合并图片
 *
 */
class BeautyEyeComposeFilter : MultiInputFilter(2) {

    /**
     * Null, or at least 444 floats in pixels: 222 x values followed by the matching 222 y values,
     * so point i has its y at i + 222.
     */
    var face222Point: FloatArray? = null
    var drawSrcHandle: Int = 0
    var intensityHandle: Int = 0
    /**
     * Blend weight for the eye pass: 0 keeps the first input, and 1 shows the second input fully.
     */
    var intensity = 1f


    private val composeShader by lazy {
        "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int drawSrc;\n" +
                "uniform float intensity;\n" +
                "\n" +
                "void main(){\n" +
                "    vec4 srcColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 targetColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    if(drawSrc == 0) {\n" +
                "       gl_FragColor = srcColor;\n" +
                "    } else {\n" +
                "       gl_FragColor = mix(srcColor, targetColor, intensity);\n" +
                "    }\n" +
                "}"
    }

    override fun getFragmentShader(): String = composeShader
    val positionVertex = ArrayList<Float>()
    val textureVertex = ArrayList<Float>()


    /**
     * Converts the landmark pixels in index1..index2 to texture coordinates with y flipped and to
     * clip-space positions. For a 720-wide frame, x = 360 gives texture 0.5 and position 0. The
     * range 48..69 yields 22 points, or 44 floats per list.
     */
    private fun caculateEyeVertex(index1: Int, index2: Int) {
        textureVertex.clear()
        positionVertex.clear()
        for (i in index1..index2) {
            val x: Float = face222Point!![i]
            val y: Float = face222Point!![i + 222]
            textureVertex.add(x / width)
            textureVertex.add(1f - y / height)
            positionVertex.add(x / width * 2.0f - 1.0f)
            positionVertex.add(1f - y / height * 2.0f)
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        drawSrcHandle = GLES20.glGetUniformLocation(programHandle, "drawSrc")
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity")
    }


    override fun drawSub() {
        GLES20.glViewport(0, 0, width, height)
        CommonUtils.clearGlScreen(this, backgroundRed, backgroundGreen, backgroundBlue, GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(this.programHandle)
        GLES20.glUniform1i(drawSrcHandle, 0)
        GLES20.glUniform1f(intensityHandle, intensity)
        passShaderValues()
        passTextureValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Without landmarks, only the plain first-input pass is drawn.
        if (face222Point == null) return
        // 只取左右眼
        caculateEyeVertex(48, 69)
        drawBeautyEye()
        caculateEyeVertex(70, 91)
        drawBeautyEye()
        disableDrawArray()
    }

    private fun drawBeautyEye() {
        GLES20.glUniform1i(drawSrcHandle, 1)
        passTextureValues()
        // The indices come from triangulating the clip-space positions, so they follow the same
        // vertex order as both lists.
        val indexs = Delaunator.instance.triangleIndices(positionVertex.toFloatArray())
        CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(positionVertex.size * 4))
                .apply {
                    put(positionVertex.toFloatArray())
                    position(0)
                    GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, this)
                    GLES20.glEnableVertexAttribArray(positionHandle)
                }
        CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureVertex.size * 4))
                .apply {
                    put(textureVertex.toFloatArray())
                    position(0)
                    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this)
                    GLES20.glEnableVertexAttribArray(texCoordHandle)
                }
        // Each index takes four bytes, stored in native byte order for GL.
        val indicesBuff = ByteBuffer.allocateDirect(4 * indexs.size).order(ByteOrder.nativeOrder()).asIntBuffer()
        indicesBuff.put(indexs)
        indicesBuff.position(0)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesBuff.limit(), GLES20.GL_UNSIGNED_INT, indicesBuff)
    }

    fun updateFace222Point(points: FloatArray?) {
        // A shorter array would make the i + 222 lookup run past its end, so it is treated as no
        // face.
        face222Point = if (points == null || points.size < 444) {
            null
        } else {
            points
        }
    }
}

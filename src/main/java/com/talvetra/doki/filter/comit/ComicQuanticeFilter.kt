/*
 * Blurs the input vertically with a five-tap kernel and turns the blurred red, green and blue into
 * an angle. The angle is written as a unit vector packed into green and blue, with red zeroed and
 * the centre pixel's alpha kept. The vertex shader places the five sample coordinates and the
 * fragment shader weights them. Both read uniforms that passShaderValues sets to fixed values.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicQuanticeFilter : BasicFilter() {

    /**
     * k.x weights the centre, k.y the ±offset.y samples and k.z the ±offset.z samples. With the
     * values sent they total 0.179925 + 2·0.289127 + 2·0.12091 ≈ 1.0, so brightness is kept. Blue
     * is decoded to [−1,1] and alfa is half an atan2 result, so it lies in [−π/2, π/2] and green,
     * (cos+1)/2, never drops below 0.5. For decoded blue 0 and green above red, alfa is 0 and the
     * output is (0, 1, 0.5).
     */
    override fun getFragmentShader(): String =
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture0;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinateNegOff1;\n" +
                    "varying vec2 textureCoordinateNegOff2;\n" +
                    "varying vec2 textureCoordinatePosOff1;\n" +
                    "varying vec2 textureCoordinatePosOff2;\n" +
                    "uniform vec3 k;\n" +
                    "void main(){\n" +
                    "    vec4 color = (texture2D(inputImageTexture0, textureCoordinateNegOff2) * k.z);\n" +
                    "    color = (texture2D(inputImageTexture0, textureCoordinateNegOff1) * k.y) + color;\n" +
                    "    vec4 centerTexel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                    "    color = (centerTexel * k.x) + color;\n" +
                    "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
                    "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
                    "    float alfa = 0.5 * atan(-2.0 * (color.z * 2.0 - 1.0), color.y - color.x);\n" +
                    "    gl_FragColor = vec4(0.0, (cos(alfa) + 1.0) * 0.5, (sin(alfa) + 1.0) * 0.5, centerTexel.a);\n" +
                    "}\n"

    /**
     * The offsets move only along y. offset.x is added to the centre coordinate and is sent as 0.
     */
    override fun getVertexShader(): String =
            "attribute vec4 position;\n" +
                    "attribute vec2 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinateNegOff1;\n" +
                    "varying vec2 textureCoordinateNegOff2;\n" +
                    "varying vec2 textureCoordinatePosOff1;\n" +
                    "varying vec2 textureCoordinatePosOff2;\n" +
                    "uniform vec3 offset;\n" +
                    "void main() {\n" +
                    "    vec2 inputTexture = inputTextureCoordinate;\n" +
                    "    textureCoordinateNegOff2 = inputTexture.xy - vec2(0.0, offset.z);\n" +
                    "    textureCoordinateNegOff1 = inputTexture.xy - vec2(0.0, offset.y);\n" +
                    "    textureCoordinate = inputTexture.xy + vec2(0.0, offset.x);\n" +
                    "    textureCoordinatePosOff1 = inputTexture.xy + vec2(0.0, offset.y);\n" +
                    "    textureCoordinatePosOff2 = inputTexture.xy + vec2(0.0, offset.z);\n" +
                    "    gl_Position = position;\n" +
                    "}\n"

    @JvmField
    var mOffsetHandle = 0
    @JvmField
    var mKHandle = 0
    @JvmField
    val KEY_OFFSET = "offset"
    @JvmField
    val KEY_K = "k"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Offsets are in texture coordinates, not pixels. On a 1000-pixel-tall image, 0.00198885
        // is about 2 pixels and 0.00464653 about 4.6.
        GLES20.glUniform3f(mOffsetHandle, 0.0f, 0.00198885f, 0.00464653f)
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }
}

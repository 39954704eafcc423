/*
 * Raises every colour channel of its single input to the `power` uniform, uploaded on each draw.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class LensBlurPrePassFilter : BasicFilter() {
    var power: Float = 0.toFloat()

    private var powerHandle: Int = 0


    override fun initShaderHandles() {
        super.initShaderHandles()
        powerHandle = GLES20.glGetUniformLocation(programHandle, "power")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(powerHandle, power)
    }


    /**
     * Example: with power 2, a channel of 0.5 becomes 0.25 and 1.0 stays 1.0. With the default
     * power of 0, every positive channel becomes 1.0.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "            uniform sampler2D inputImageTexture0;\n" +
                "            uniform float power;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            \n" +
                "            void main() {\n" +
                "                vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "                color = pow(color, vec4(power));\n" +
                "                gl_FragColor = color;\n" +
                "            }"
    }
}

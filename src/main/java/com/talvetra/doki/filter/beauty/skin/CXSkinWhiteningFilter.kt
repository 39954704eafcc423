/*
 * Keeps the strength on the CPU and uploads it as a uniform on every draw. The fragment shader
 * clamps it, so values outside 0..1 act as 0 or 1.
 */
package com.talvetra.doki.filter.beauty.skin

import android.opengl.GLES20
import com.talvetra.doki.filter.basic.SkinWhiteningInterface
import project.android.imageprocessing.filter.BasicFilter

/**
 * Skin whitening: lifts the tones with a log curve and mixes the result in by the strength,
 * 0 (off) to 1 (full).
 */
class CXSkinWhiteningFilter : BasicFilter(), SkinWhiteningInterface {

    private var intensity = 0f
    private var intensityHandle = 0

    override fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    fun setAlpha(alpha: Float) {
        setIntensity(alpha)
    }

    override fun getFragmentShader(): String {
        // The curve keeps 0 and 1 fixed and lifts the mid-tones; for example, 0.5 maps to
        // log(2)/log(3), about 0.63.
        return ("precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "uniform float intensity;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "    vec3 white = log(color.rgb * 2.0 + 1.0) / log(3.0);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, white, clamp(intensity, 0.0, 1.0)), color.a);\n"
                + "}\n")
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Looked up after the base has linked the program; the name must match the shader's
        // uniform.
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(intensityHandle, intensity)
    }
}

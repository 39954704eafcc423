/*
 * A two-input blur pass that streaks input 0 along a direction and mixes the result with input 1.
 * The shader averages samples from the first texture along the `delta0` vector and adds twice the
 * second texture's colour at the same point. It divides that sum by 3 and raises each channel to
 * `power`. Both uniform values are uploaded on each `passShaderValues` call.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

class LensBlurPass2Filter : MultiInputFilter(2) {
    /**
     * Declared `lateinit`, so it must be assigned before the first `passShaderValues`, or reading
     * `first` there throws.
     */
    lateinit var delta: Pair<Float, Float>
    var power: Float = 0.toFloat()


    private var deltaHandle: Int = 0
    private var powerHandle: Int = 0


    override fun initShaderHandles() {
        super.initShaderHandles()
        // The uniform names must match the shader text exactly. An unmatched name gives location
        // -1, and GL then silently ignores the upload.
        deltaHandle = GLES20.glGetUniformLocation(programHandle, "delta0")
        powerHandle = GLES20.glGetUniformLocation(programHandle, "power")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform2f(deltaHandle, delta.first, delta.second)
        GLES20.glUniform1f(powerHandle, power)
    }


    override fun getFragmentShader(): String {
        // The loop runs t = 0..30 inclusive, giving 31 samples, so `total` is 31. Each sample is
        // offset by `delta * (t + offset) / 30`, where `offset` is a per-pixel pseudo-random value
        // in [0,1). The last sample can therefore reach slightly past `delta`. For example, with
        // delta (0.03, 0) and offset 0.5, samples span x + 0.0005 to x + 0.0305.
        return "precision highp float;\n" +
                "            uniform sampler2D inputImageTexture0;\n" +
                "            uniform sampler2D inputImageTexture1;\n" +
                "            uniform vec2 delta0;\n" +
                "            uniform float power;\n" +
                "            varying vec2 textureCoordinate;\n" +
                "            \n" +
                "            float random(vec3 scale, float seed) {\n" +
                "                /* use the fragment position for a different seed per-pixel */\n" +
                "                return fract(sin(dot(gl_FragCoord.xyz + seed, scale)) * 43758.5453 + seed);\n" +
                "            }\n" +
                "            \n" +
                "            vec4 sample(vec2 delta) {\n" +
                "                /* randomize the lookup values to hide the fixed number of samples */\n" +
                "                float offset = random(vec3(delta, 151.7182), 0.0);\n" +
                "                \n" +
                "                vec4 color = vec4(0.0);\n" +
                "                float total = 0.0;\n" +
                "                for (float t = 0.0; t <= 30.0; t++) {\n" +
                "                    float percent = (t + offset) / 30.0;\n" +
                "                    color += texture2D(inputImageTexture0, textureCoordinate + delta * percent);\n" +
                "                    total += 1.0;\n" +
                "                }\n" +
                "                return color / total;\n" +
                "            }\n" +
                "            \n" +
                "            void main() {\n" +
                "                 vec4 color = (sample(delta0) + 2.0 * texture2D(inputImageTexture1, textureCoordinate)) / 3.0;\n" +
                "                 gl_FragColor = pow(color, vec4(power));\n" +
                "            }"
    }
}

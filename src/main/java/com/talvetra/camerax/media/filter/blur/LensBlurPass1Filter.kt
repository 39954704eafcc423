/*
 * Averages two directional blurs, one along delta0 and one along delta1. Each is a 31-sample line
 * average, so every pixel costs 62 texture reads. LensBlurFilter sets both deltas, and
 * passShaderValues uploads them on every pass.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

class LensBlurPass1Filter : BasicFilter() {
    private var deltaHandle0 = 0
    private var deltaHandle1 = 0

    lateinit var delta0: kotlin.Pair<Float, Float>
    lateinit var delta1: kotlin.Pair<Float, Float>

    override fun getFragmentShader(): String {
        // sample is the same jittered line average as in the single-direction pass. main weights
        // the two directions equally with a factor of 0.5, so uniform input comes out unchanged.
        return """precision highp float;
            uniform sampler2D inputImageTexture0;
            uniform vec2 delta0;
            uniform vec2 delta1;
            varying vec2 textureCoordinate;
            
            float random(vec3 scale, float seed) {
                /* use the fragment position for a different seed per-pixel */
                return fract(sin(dot(gl_FragCoord.xyz + seed, scale)) * 43758.5453 + seed);
            }
            
            vec4 sample(vec2 delta) {
                /* randomize the lookup values to hide the fixed number of samples */
                float offset = random(vec3(delta, 151.7182), 0.0);
                
                vec4 color = vec4(0.0);
                float total = 0.0;
                for (float t = 0.0; t <= 30.0; t++) {
                    float percent = (t + offset) / 30.0;
                    color += texture2D(inputImageTexture0, textureCoordinate + delta * percent);
                    total += 1.0;
                }
                return color / total;
            }
            
            void main() {
                 gl_FragColor = (sample(delta0) + sample(delta1)) * 0.5;
            }"""
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Both locations must match the names declared in the shader string, or the uploads below
        // go nowhere.
        deltaHandle0 = GLES20.glGetUniformLocation(this.programHandle, "delta0")
        deltaHandle1 = GLES20.glGetUniformLocation(this.programHandle, "delta1")
    }

    /**
     * Both deltas are lateinit, so reading either one before the owner assigns it throws.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform2f(deltaHandle0, delta0.first, delta0.second)
        GLES20.glUniform2f(deltaHandle1, delta1.first, delta1.second)
    }

}

/*
 * The uniform handle is looked up in initShaderHandles, and intensity is sent on every
 * passShaderValues, so a value set between frames applies on the next draw.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20
import project.android.imageprocessing.filter.MultiInputFilter

/**
 * Draws input 1 over input 0 (source over, by input 1's alpha) and shows that result at the given
 * intensity over the plain input 0: 0 keeps input 0, 1 the full blend.
 */
class NormalBlendWithIntensityFilter : MultiInputFilter(2) {

    var intensity = 1f
    private var intensityHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Values outside 0..1 are clamped; e.g. 1.5 is drawn as 1.
        GLES20.glUniform1f(intensityHandle, intensity.coerceIn(0f, 1f))
    }

    /**
     * Example: base alpha 1 and overlay alpha 0.5 give a = 1 and an rgb halfway between the two
     * colours; max(a, 0.00001) avoids dividing by zero where both inputs are fully transparent.
     */
    override fun getFragmentShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;
uniform float intensity;

void main() {
    vec4 base = texture2D(inputImageTexture0, textureCoordinate);
    vec4 overlay = texture2D(inputImageTexture1, textureCoordinate);
    float a = overlay.a + base.a * (1.0 - overlay.a);
    vec3 rgb = (overlay.rgb * overlay.a + base.rgb * base.a * (1.0 - overlay.a)) / max(a, 0.00001);
    gl_FragColor = mix(base, vec4(rgb, a), intensity);
}"""
    }
}

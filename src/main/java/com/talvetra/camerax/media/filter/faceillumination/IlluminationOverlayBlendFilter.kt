/*
 * Blends two inputs per pixel: samples inputImageTexture0 and inputImageTexture1 at the same
 * texture coordinate and outputs overlayBlend(color, maskColor), using the GLSL helper added by
 * FilterMethodHelper.overlayBlendGroup. MultiInputFilter(2) makes the filter take two input
 * textures.
 */
package com.talvetra.camerax.media.filter.faceillumination

import com.talvetra.doki.FilterMethodHelper

import project.android.imageprocessing.filter.MultiInputFilter

class IlluminationOverlayBlendFilter : MultiInputFilter(2) {

    override fun getFragmentShader(): String {
        val fragmentShader = StringBuilder()

        fragmentShader.append(
                """precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;

""").append(FilterMethodHelper.overlayBlendGroup())

        fragmentShader.append("""
void main() {
    vec4 color = texture2D(inputImageTexture0, textureCoordinate);
    vec4 maskColor = texture2D(inputImageTexture1, textureCoordinate);
    gl_FragColor = overlayBlend(color, maskColor);
}
""")
        return fragmentShader.toString()
    }
}

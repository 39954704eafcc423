/*
 * Only the fragment shader is supplied. The right clip is applied first and then the left, so
 * where both cover a pixel the left one ends on top, and the frame's own alpha is kept instead of
 * the clips'.
 */
package com.talvetra.camerax.media.filter.eyebrow

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * Lays the two clipped eyebrow textures over the eyebrow-warped frame: input 0 is the frame, input 1
 * the right brow clip and input 2 the left one. The clip filters clear to a transparent background
 * and draw only inside the brow triangles, so each clip covers the frame by its own alpha and the
 * frame shows everywhere else.
 */
class EyebrowTextureBlendFilter : MultiInputFilter(3) {

    /**
     * Example: a pixel with right brow alpha 0.5 and no left brow gets half the frame colour and
     * half the brow colour.
     */
    override fun getFragmentShader(): String {
        return """precision mediump float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
varying vec2 textureCoordinate;

void main() {
    vec4 base = texture2D(inputImageTexture0, textureCoordinate);
    vec4 rightBrow = texture2D(inputImageTexture1, textureCoordinate);
    vec4 leftBrow = texture2D(inputImageTexture2, textureCoordinate);
    vec3 color = mix(base.rgb, rightBrow.rgb, rightBrow.a);
    color = mix(color, leftBrow.rgb, leftBrow.a);
    gl_FragColor = vec4(color, base.a);
}"""
    }
}

/*
 * Two-input shader that keeps pixels of the first texture where the second texture's red channel,
 * read as a mask, is at least 0.3, and makes the rest transparent black.
 */
package com.talvetra.camerax.media.filter.contrast

import project.android.imageprocessing.filter.MultiInputFilter

class FusionSegmentBlendFilter : MultiInputFilter(2) {

    /**
     * inputImageTexture1筛选掉灰扑扑的区域，保留我们想要的白人区域
     *
     */
    override fun getFragmentShader(): String {
        // Traced: a mask red of 0.2 gives fully transparent black, and 1.0 gives the original
        // colour. A value of 0.5 gives half the original RGB, with alpha 0.25 plus half the
        // original alpha.
        return """
        precision mediump float;
        uniform sampler2D inputImageTexture0;
        uniform sampler2D inputImageTexture1;
        varying vec2 textureCoordinate;
        
        uniform int reverseTexture;
        
        void main() {
            vec4 originColor = texture2D(inputImageTexture0, textureCoordinate);
            vec4 bgColor = texture2D(inputImageTexture1, textureCoordinate);
                
            bgColor.a = bgColor.r;
            if (bgColor.r < 0.3) {
                bgColor.a = 0.0;
            }
            bgColor.r = 0.0;
            bgColor.g = 0.0;
            bgColor.b = 0.0;
            gl_FragColor = mix(bgColor.rgba, originColor.rgba, bgColor.a);
        }
        
    """.trimIndent()
    }

}

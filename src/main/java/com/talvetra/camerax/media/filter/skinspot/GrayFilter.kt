/*
 * Converts each pixel to gray by a weighted sum of red, green and blue whose weights add to 1,
 * keeping the alpha. For example, pure red becomes 0.299 and white stays 1.
 */
package com.talvetra.camerax.media.filter.skinspot

import project.android.imageprocessing.filter.BasicFilter

/**
 * Description: 灰度滤镜
 */
class GrayFilter : BasicFilter() {

    override fun getFragmentShader(): String = """
        precision highp float;
        uniform sampler2D inputImageTexture0;
        varying vec2 textureCoordinate;
        void main() {
            vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);
            float gray = inputColor.r * 0.299 + inputColor.g * 0.587 + inputColor.b * 0.114;
            gl_FragColor = vec4(vec3(gray), inputColor.a);
        }

    """.trimIndent()

}

/*
 * Blurs an image by averaging each pixel with eight neighbours along one line, a nine-tap box
 * filter. The vertex shader computes the sample coordinates into four varyings that the fragment
 * shader reads by the same names. The step between samples comes from the texelWidthOffset and
 * texelHeightOffset uniforms, so their values set the direction and spacing of the samples.
 */
package com.talvetra.doki.filter.processing

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter

class CXBoxFilter : TwoPassMultiPixelFilter() {

    override fun getFragmentShader(): String {
        // Adds nine RGB samples and scales the sum by 0.1111, roughly one ninth: nine samples of
        // 0.9 sum to 8.1 and give about 0.8999. Alpha is forced to 1.0, so any input transparency
        // is dropped.
        return """precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture0;
varying vec4 textureShift_1;
varying vec4 textureShift_2;
varying vec4 textureShift_3;
varying vec4 textureShift_4;
void main() {
mediump vec3 sum = texture2D(inputImageTexture0, textureCoordinate).rgb;
    sum += texture2D(inputImageTexture0, textureShift_1.xy).rgb;
    sum += texture2D(inputImageTexture0, textureShift_1.zw).rgb;
    sum += texture2D(inputImageTexture0, textureShift_2.xy).rgb;
    sum += texture2D(inputImageTexture0, textureShift_2.zw).rgb;
    sum += texture2D(inputImageTexture0, textureShift_3.xy).rgb;
    sum += texture2D(inputImageTexture0, textureShift_3.zw).rgb;
    sum += texture2D(inputImageTexture0, textureShift_4.xy).rgb;
    sum += texture2D(inputImageTexture0, textureShift_4.zw).rgb;
 
    gl_FragColor = vec4(sum * 0.1111, 1.0);
}
"""
    }

    override fun getVertexShader(): String {
        // Each vec4 packs two coordinates, xy on the minus side and zw on the plus side, at one to
        // four steps from the center.
        return """attribute vec4 position;
attribute vec2 inputTextureCoordinate;
varying vec2 textureCoordinate;
varying vec4 textureShift_1;
varying vec4 textureShift_2;
varying vec4 textureShift_3;
varying vec4 textureShift_4;
uniform float texelWidthOffset;
uniform float texelHeightOffset;

void main() {
    textureCoordinate = inputTextureCoordinate;
    gl_Position = position;
    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);
    textureShift_1 = vec4(inputTextureCoordinate.st - singleStepOffset, inputTextureCoordinate.st + singleStepOffset);
    textureShift_2 = vec4(inputTextureCoordinate.st - 2.0 * singleStepOffset, inputTextureCoordinate.st + 2.0 * singleStepOffset);
    textureShift_3 = vec4(inputTextureCoordinate.st - 3.0 * singleStepOffset, inputTextureCoordinate.st + 3.0 * singleStepOffset);
    textureShift_4 = vec4(inputTextureCoordinate.st - 4.0 * singleStepOffset, inputTextureCoordinate.st + 4.0 * singleStepOffset);
}
"""
    }

}

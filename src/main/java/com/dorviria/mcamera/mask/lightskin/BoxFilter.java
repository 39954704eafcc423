/*
 * Blurs an image with a nine-tap box filter for the TwoPassMultiPixelFilter pipeline, supplying
 * only its GLSL shader pair. The vertex shader precomputes eight sample coordinates from the texel
 * offset uniforms, and the fragment shader averages those eight samples with the centre texel.
 * When one pass steps horizontally and the other vertically, the combined result is a 9x9 box
 * average.
 */
package com.dorviria.mcamera.mask.lightskin;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

public class BoxFilter extends TwoPassMultiPixelFilter {
    // Box blur: averages the centre sample and four samples on each side along the pass direction
    @Override
    public String getFragmentShader() {
        // Nine samples are summed and scaled by 0.1111, roughly 1/9; nine white samples give 9.0 *
        // 0.1111 = 0.9999, so output runs marginally darker. Alpha is forced to 1.0, discarding
        // the input alpha.
        return "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec4 textureShift_1;\n" +
                "varying vec4 textureShift_2;\n" +
                "varying vec4 textureShift_3;\n" +
                "varying vec4 textureShift_4;\n" +
                "void main() {\n" +
                "mediump vec3 sum = texture2D(inputImageTexture0, textureCoordinate).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_1.xy).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_1.zw).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_2.xy).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_2.zw).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_3.xy).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_3.zw).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_4.xy).rgb;\n" +
                "    sum += texture2D(inputImageTexture0, textureShift_4.zw).rgb;\n" +
                " \n" +
                "    gl_FragColor = vec4(sum * 0.1111, 1.0);\n" +
                "}\n";
    }

    @Override
    public String getVertexShader() {
        // Each vec4 varying packs a mirrored pair, xy stepping backward and zw forward, computed
        // per vertex so the fragment shader reads coordinates directly. For example, with
        // texelWidthOffset = 1/720 and texelHeightOffset = 0, textureShift_4 reaches 4/720 left
        // and right of the centre.
        return "attribute vec4 position;\n" +
        "attribute vec2 inputTextureCoordinate;\n" +
        "varying vec2 textureCoordinate;\n" +
        "varying vec4 textureShift_1;\n" +
        "varying vec4 textureShift_2;\n" +
        "varying vec4 textureShift_3;\n" +
        "varying vec4 textureShift_4;\n" +
        "uniform float texelWidthOffset;\n" +
        "uniform float texelHeightOffset;\n" +
        "\n" +
        "void main() {\n" +
        "    textureCoordinate = inputTextureCoordinate;\n" +
        "    gl_Position = position;\n" +
        "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
        "    textureShift_1 = vec4(inputTextureCoordinate.st - singleStepOffset, inputTextureCoordinate.st + singleStepOffset);\n" +
        "    textureShift_2 = vec4(inputTextureCoordinate.st - 2.0 * singleStepOffset, inputTextureCoordinate.st + 2.0 * singleStepOffset);\n" +
        "    textureShift_3 = vec4(inputTextureCoordinate.st - 3.0 * singleStepOffset, inputTextureCoordinate.st + 3.0 * singleStepOffset);\n" +
        "    textureShift_4 = vec4(inputTextureCoordinate.st - 4.0 * singleStepOffset, inputTextureCoordinate.st + 4.0 * singleStepOffset);\n" +
        "}\n";
    }
}

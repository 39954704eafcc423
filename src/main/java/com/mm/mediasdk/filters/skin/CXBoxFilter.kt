/*
 * Nine-tap box blur along one direction: the vertex shader places the centre plus four offsets
 * each way along (texelWidthOffset, texelHeightOffset), and the fragment shader averages the nine
 * samples. As a TwoPassMultiPixelFilter, the same shaders serve each pass with whatever offset
 * uniforms that base sets.
 */
package com.mm.mediasdk.filters.skin

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter

class CXBoxFilter : TwoPassMultiPixelFilter() {

    /**
     * Offsets are computed per vertex and interpolated, so the fragment stage does no coordinate
     * arithmetic; textureShift_k.xy is coordinate minus k steps and .zw is plus k steps. With
     * texelWidthOffset 1/720 and texelHeightOffset 0, samples land one to four pixels left and
     * right.
     */
    public override fun getVertexShader(): String {
        return "" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec4 textureShift_1; \n" +
                "varying vec4 textureShift_2; \n" +
                "varying vec4 textureShift_3; \n" +
                "varying vec4 textureShift_4; \n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "     gl_Position = position;\n" +
                "     vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset); \n" +
                "     textureShift_1 = vec4(inputTextureCoordinate.st - singleStepOffset, inputTextureCoordinate.st + singleStepOffset); \n" +
                "     textureShift_2 = vec4(inputTextureCoordinate.st - 2.0 * singleStepOffset, inputTextureCoordinate.st + 2.0 * singleStepOffset); \n" +
                "     textureShift_3 = vec4(inputTextureCoordinate.st - 3.0 * singleStepOffset, inputTextureCoordinate.st + 3.0 * singleStepOffset); \n" +
                "     textureShift_4 = vec4(inputTextureCoordinate.st - 4.0 * singleStepOffset, inputTextureCoordinate.st + 4.0 * singleStepOffset); \n" +
                "}\n"
    }


    /**
     * Nine equally weighted samples are scaled by 0.1111, about 1/9, and alpha is forced to 1.
     */
    public override fun getFragmentShader(): String {
        return "" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                " varying highp vec4 textureShift_1; \n" +
                " varying highp vec4 textureShift_2; \n" +
                " varying highp vec4 textureShift_3; \n" +
                " varying highp vec4 textureShift_4; \n" +
                " \n" +
                " void main() \n" +
                "{ \n" +
                "\tmediump vec3 sum = texture2D(inputImageTexture0, textureCoordinate).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_1.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_1.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_2.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_2.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_3.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_3.zw).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_4.xy).rgb; \n" +
                "\tsum += texture2D(inputImageTexture0, textureShift_4.zw).rgb; \n" +
                "\t\n" +
                "\tgl_FragColor = vec4(sum * 0.1111, 1.0); \n" +
                "}"

    }

}

/*
 * Turns input 0 into a binary edge mask by comparing two blurs of its brightness, both taken
 * across the direction stored in input 1. The class uploads one_o_size after the superclass
 * values. The fragment shader chooses a brightness measure per pixel, then samples six steps on
 * each side perpendicular to the stored direction. It writes the thresholded result to red, copies
 * the stored direction into green and blue, and copies input 1's alpha into alpha, so a later pass
 * can still read the direction.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * 漫画滤镜：垂直于梯度方向的高斯差分边缘检测
 */
class ComicCombine4Filter : MultiInputFilter(2) {

    /**
     * Must match the uniform in the fragment shader.
     */
    @JvmField
    val KEY_ONE_O_SIZE = "one_o_size"
    @JvmField
    var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Supplies one pixel in texture units, so width and height must be nonzero.
        GLES20.glUniform2f(mOneOSizeHandle, 1.0F / width, 1.0F / height)
    }

    /**
     * The stored yz values are swapped and the second is negated, so a decoded gradient (gx, gy)
     * becomes (gy, −gx), whose dot product with (gx, gy) is 0. For brightness, srcRGB * YUVweights
     * takes dot products with the matrix columns, so x equals 0.2126r + 0.7152g + 0.0722b. If the
     * chroma angle is within 0.3 of 2.3, or x is above 0.8 or below 0.4, the red channel is used
     * instead, for the centre and all twelve neighbours alike.
     */
    override fun getFragmentShader(): String {
        // The x and y parts of each e_k are separate weight sets, and the x weights fall off
        // faster, so one pass yields a narrow blur and a wide one. normalizer equals 1/(1 +
        // 2·allE) per part, as in ComicCombine3Filter. total is (narrow − 0.99·wide)·300, and step
        // returns 1 when total ≥ 0.8. On a flat area of brightness L, both blurs equal L and total
        // is 3L, so L = 0.5 gives 1 while any L below about 0.267 gives 0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const mat3 YUVweights = mat3(vec3(0.2126, 0.7152, 0.0722), vec3(-0.1146, -0.3854, 0.5000), vec3(0.5000, -0.4542,-0.0458));\n" +
                "    const vec2 e1 = vec2(0.606530659712633, 0.950020069521666);\n" +
                "    const vec2 e2 = vec2(0.135335283236613, 0.81457508060567);\n" +
                "    const vec2 e3 = vec2(0.000001370959086, 0.250486924466708);\n" +
                "    const vec2 e4 = vec2(0.000000000000013, 0.037574907574797);\n" +
                "    const vec2 e5 = vec2(7.187781739060989e-28, 0.001646635605307);\n" +
                "    const vec2 e6 = vec2(1.247946462912951e-45, 0.000015498172248);\n" +
                "    const vec2 allE = e1 + e2 + e3 + e4 + e5 + e6;\n" +
                "    const vec2 normalizer = 0.5 / (allE + 0.5);" +

                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec4 texel2 = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec2 gradient = texel2.yz;\n" +
                "    vec2 dirPerpen = (gradient.yx * 2.0 - 1.0) * vec2(1.0,-1.0) * one_o_size;\n" +
                "    vec3 srcRGB = texture2D(inputImageTexture0, textureCoordinate).rgb;\n" +
                "    vec3 srcYUV = srcRGB * YUVweights;\n" +
                "    float chromaAngle = atan(srcYUV.z, srcYUV.y);\n" +
                "    bvec3 skinTone = bvec3(any(bvec3((abs(chromaAngle - 2.3) < 0.3), (srcYUV.x > 0.8), (srcYUV.x < 0.4))));\n" +
                "    bvec3 skyOrTrees = not(skinTone);\n" +
                "    float luma = (srcRGB.r * float(skinTone.x)) + (srcYUV.x * float(skyOrTrees.x));\n" +
                "    vec3 lumaWeights = (vec3(1.0, 0.0, 0.0) * float(skinTone.x)) + (YUVweights[0] * float(skyOrTrees.x));\n" +
                "    vec2 acc = vec2(luma, luma);\n" +
                "    vec2 dir = dirPerpen;\n" +
                "    vec3 pixel1;\n" +
                "    vec3 pixel2;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e1 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e2 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e3 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e4 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e5 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e6 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    acc *= normalizer;\n" +
                "    float total = (acc.x - (acc.y * 0.99)) * 300.0;\n" +
                "    gl_FragColor = vec4(step(0.8, total), gradient, texel2.a);\n" +
                "}\n"
    }
}

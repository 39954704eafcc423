/*
 * Draws comic-style ink strokes by darkening a second input image according to a stroke map in the
 * first. The first texture holds a stroke value in its red channel and a step direction in green
 * and blue. From each pixel the shader follows that direction field nine steps forward and nine
 * back, summing weighted stroke values. It then turns the sum into a darkening factor for the
 * second texture. The size uniform is looked up in initShaderHandles and uploaded in
 * passShaderValues.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20
import project.android.imageprocessing.filter.MultiInputFilter

/**
 * The shader reads inputImageTexture0 as the stroke and direction map and inputImageTexture1 as
 * the image whose colour is darkened and written out.
 */
class ComicStrokeFilter : MultiInputFilter(2) {

    /**
     * Must equal the uniform name declared in the fragment shader; otherwise glGetUniformLocation
     * returns -1, the upload is ignored, and the uniform keeps its zero value, so every sample
     * lands on the centre pixel.
     */
    @JvmField
    public val KEY_ONE_O_SIZE = "one_o_size"

    /**
     * Stays 0 until initShaderHandles runs, so passShaderValues depends on handles being set up
     * first.
     */
    @JvmField
    var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Converts the shader's pixel-unit step vectors into texture-coordinate offsets; e.g. at
        // width 640 a one-pixel step moves u by 1/640 ≈ 0.0016.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }

    /**
     * Each step decodes a direction as yz*2-1, so 0.5 means no movement. It adds that direction to
     * a running offset and samples there, so the walk curves along the field; the backward walk
     * negates each direction. allE is the sum of e1..e9, so with stroke values in 0..1,
     * acc*normalizer spans 0..1: all ones gives (1+2·allE)·0.5/(allE+0.5) = 1. With a = 1 -
     * finale, red is scaled by 1 - a³ and green and blue by 1 - a². For example, a = 0.5 gives
     * 0.875 and 0.75, so low sums darken most with a reddish cast, a = 1 gives black, and alpha
     * passes through.
     */
    override fun getFragmentShader(): String {
        return """precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
varying vec2 textureCoordinate;
uniform vec2 one_o_size;
void main() {
    const float e1 = 0.985636560140371;
    const float e2 = 0.971479428685342;
    const float e3 = 0.957525642336553;
    const float e4 = 0.943772280358799;
    const float e5 = 0.93021646396868;
    const float e6 = 0.916855355732029;
    const float e7 = 0.903686158969993;
    const float e8 = 0.890706117173648;
    const float e9 = 0.87791251342702;
    const float allE = 8.377790520792435;
    const float allE05 = allE + 0.5;
    const float normalizer = 0.5 / allE05;    vec2 textureCoordinate = textureCoordinate;
    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);
    vec2 pointer = texel.yz * 2.0 - 1.0;
    vec2 pointerRBack = -pointer;
    float acc = texel.x;;
    vec4 texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    vec4 texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e1 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e2 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e3 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e4 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e5 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e6 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e7 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e8 * (texelPtr.x + texelPtrBack.x));
    pointer += (texelPtr.yz * 2.0 - 1.0);
    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);
    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);
    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);
    acc += (e9 * (texelPtr.x + texelPtrBack.x));
    float finale = smoothstep(0.0, 0.8, acc * normalizer);
    vec4 composite = texture2D(inputImageTexture1, textureCoordinate);
    float overlayeralfa = 1.0 - finale;
    float overlayeralfa2 = overlayeralfa * overlayeralfa;
    composite.xyz *= (1.0 - vec3(overlayeralfa2 * overlayeralfa, overlayeralfa2, overlayeralfa2));
    gl_FragColor = composite;
}
"""
    }
}

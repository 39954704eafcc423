/*
 * setLineSize may be called at any time; the value reaches the shader on the next passShaderValues
 * as a texel step, the line size divided by the output width and height.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

/**
 * Sobel edge detection on a gray input (the red channel is read): the gradient length of the 3x3
 * neighbourhood, white on edges, black on flat areas. The line size is the distance between the
 * sampled neighbours in pixels, so larger values give thicker lines.
 */
class EdgeDetectionFilter : BasicFilter() {

    private var lineSize = 1.0f
    private var texelWidthHandle = 0
    private var texelHeightHandle = 0

    fun setLineSize(size: Float) {
        lineSize = size
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, "texelWidth")
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, "texelHeight")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Example: line size 2 on a 720-pixel-wide output gives a step of about 0.00278; a zero
        // size sends 0, so every neighbour samples the centre pixel and the gradient is 0, which
        // draws black.
        GLES20.glUniform1f(texelWidthHandle, if (width > 0) lineSize / width else 0f)
        GLES20.glUniform1f(texelHeightHandle, if (height > 0) lineSize / height else 0f)
    }

    /**
     * h compares the row above with the row below and v the left column with the right, each with
     * 1-2-1 weights; a step from 0 on the left to 1 on the right gives v = 4 and h = 0, and the
     * length of 4 clamps to white.
     */
    override fun getFragmentShader(): String = """
        precision highp float;
        uniform sampler2D inputImageTexture0;
        varying vec2 textureCoordinate;
        uniform float texelWidth;
        uniform float texelHeight;
        float lum(vec2 offset) {
            return texture2D(inputImageTexture0, textureCoordinate + offset * vec2(texelWidth, texelHeight)).r;
        }
        void main() {
            float tl = lum(vec2(-1.0, -1.0));
            float t = lum(vec2(0.0, -1.0));
            float tr = lum(vec2(1.0, -1.0));
            float l = lum(vec2(-1.0, 0.0));
            float r = lum(vec2(1.0, 0.0));
            float bl = lum(vec2(-1.0, 1.0));
            float b = lum(vec2(0.0, 1.0));
            float br = lum(vec2(1.0, 1.0));
            float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;
            float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;
            float mag = length(vec2(h, v));
            gl_FragColor = vec4(vec3(mag), 1.0);
        }
    """.trimIndent()
}

/*
 * Turns every pixel outside a normalised rect to grayscale and passes the pixels inside through
 * unchanged. setTakeFrame stores the rect, and each pass sends it as four float uniforms, flipped
 * vertically into texture coordinates.
 */
package com.talvetra.camerax.media.filter.frame

import android.graphics.RectF
import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

/**
 * Renders everything outside the take rect in grayscale.
 */
class PhotoGrayFilter : BasicFilter() {

    private var lRectHandle: Int = 0
    private var tRectHandle: Int = 0
    private var rRectHandle: Int = 0
    private var bRectHandle: Int = 0

    /**
     * Until setTakeFrame is called, this zero rect turns nearly the whole image gray.
     */
    private val takeRect = RectF(0F, 0F, 0F, 0F)

    override fun initShaderHandles() {
        super.initShaderHandles()
        lRectHandle = GLES20.glGetUniformLocation(programHandle, "rectLeft")
        tRectHandle = GLES20.glGetUniformLocation(programHandle, "rectTop")
        rRectHandle = GLES20.glGetUniformLocation(programHandle, "rectRight")
        bRectHandle = GLES20.glGetUniformLocation(programHandle, "rectBottom")
    }

    /**
     * Outside pixels get a weighted RGB luminance with alpha forced to 1; pixels exactly on an
     * edge count as inside.
     */
    override fun getFragmentShader(): String {
        return """precision mediump float;

uniform sampler2D inputImageTexture0;

varying vec2 textureCoordinate;

uniform float rectLeft;
uniform float rectRight;
uniform float rectTop;
uniform float rectBottom;

const highp vec3 ratio = vec3(0.2125, 0.7154, 0.0721);

void main() {
    float x = textureCoordinate.x;
    float y = textureCoordinate.y;
    vec4 color = texture2D(inputImageTexture0, textureCoordinate);
    if (x < rectLeft || x > rectRight || y < rectTop || y > rectBottom) {
        float luminance = dot(color.rgb, ratio);
        gl_FragColor = vec4(vec3(luminance), 1.0);
    } else {
        gl_FragColor = color;
    }
}"""
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(lRectHandle, takeRect.left)
        // texture y runs opposite to the rect's y
        GLES20.glUniform1f(tRectHandle, 1 - takeRect.bottom)
        GLES20.glUniform1f(rRectHandle, takeRect.right)
        GLES20.glUniform1f(bRectHandle, 1 - takeRect.top)
    }

    /**
     * RectF.set copies the values, so later edits to the caller's rect do not reach the shader.
     */
    fun setTakeFrame(rect: RectF) {
        this.takeRect.set(rect)
    }
}

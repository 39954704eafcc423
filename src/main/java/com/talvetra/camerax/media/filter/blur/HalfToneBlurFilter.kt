/*
 * Renders the input as colored halftone dots whose cell size follows the blur size: the fragment
 * shader divides the image into grid cells in pixel space, one grid per color channel at its own
 * angle, and sets each dot's size from that channel's darkness at the cell center. The Kotlin side
 * stores the scale and angles. It looks up uniform locations once the program exists, then pushes
 * the values every pass. So initShaderHandles must run before passShaderValues.
 */
package com.talvetra.camerax.media.filter.blur

import android.opengl.GLES20
import com.talvetra.doki.FilterMethodHelper
import project.android.imageprocessing.filter.BasicFilter

class HalfToneBlurFilter : BasicFilter(), IBackgroundBlurFilter {

    companion object {
        private const val KEY_SCALE = "scale"

        private const val KEY_ANGLES = "angles"

        private const val KEY_SINGLE_ANGLE_MODE = "singleAngleMode"

        private const val KEY_TEXTURE_WIDTH = "textureWidth"

        private const val KEY_TEXTURE_HEIGHT = "textureHeight"

        /**
         * π/4 radians, which is 45 degrees, used as the default grid angle for the red, green and
         * blue channels.
         */
        private const val M_PI_4 : Float = 0.7853981633974483f
    }

    /**
     * These stay 0 until initShaderHandles reads them from the linked program.
     */
    private var mScaleHandle = 0
    private var mAnglesHandle = 0
    private var mSingleAngleModeHandle = 0
    private var mTextureWidthHandle = 0
    private var mTextureHeightHandle = 0

    /**
     * The x, y and z slots feed the vec4 angles uniform as the red, green and blue grid angles.
     */
    private val mAngles = floatArrayOf(M_PI_4, M_PI_4, M_PI_4, 0f)
    private var isSingleAngleMode = false

    private var mScale = 1.0f

    override fun getFragmentShader(): String {
        // main turns textureCoordinate into pixel units. For each channel it measures dot coverage
        // from the pixel's own cell and from one neighbor cell, then combines them as (1 - a) * (1
        // - b). A pixel stays at full value only where neither dot reaches it, and the input alpha
        // is kept. In single-angle mode one shared grid serves all channels, which halves the
        // matrix and position work.
        return """
        precision highp float;
        uniform sampler2D inputImageTexture0;
        varying vec2 textureCoordinate;
        uniform float scale;
        uniform vec4 angles;
        uniform int singleAngleMode;
        uniform float textureWidth;
        uniform float textureHeight;

        ${FilterMethodHelper.cxrotm()}
        ${samplePosition()}
        ${halftoneIntensityRGB()}
        ${neighborSamplePosition()}
        
        void main() {
            vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);
            if (scale == 7.0) {
                gl_FragColor = textureColor;
                return;
            }
            vec2 textureSize = vec2(textureWidth, textureHeight);
            vec2 textureCoordinate = textureCoordinate * textureSize;
            vec3 intensityRGB;
            vec3 intensityNeighborRGB;
            if (singleAngleMode == 1) {
                mat2 m = cxrotm(angles.x);
                vec2 samplePos = samplePosition(textureCoordinate, m, scale);
                intensityRGB = halftoneIntensityRGB(textureCoordinate, samplePos, scale, inputImageTexture0, textureWidth, textureHeight);
                intensityNeighborRGB = halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePos, scale, m), scale, inputImageTexture0, textureWidth, textureHeight);
            } else {
                mat2 mr = cxrotm(angles.x);
                mat2 mg = cxrotm(angles.y);
                mat2 mb = cxrotm(angles.z);
                vec2 samplePositionR = samplePosition(textureCoordinate, mr, scale);
                vec2 samplePositionG = samplePosition(textureCoordinate, mg, scale);
                vec2 samplePositionB = samplePosition(textureCoordinate, mb, scale);
                intensityRGB = vec3(halftoneIntensityRGB(textureCoordinate, samplePositionR, scale, inputImageTexture0, textureWidth, textureHeight).r,
                                    halftoneIntensityRGB(textureCoordinate, samplePositionG, scale, inputImageTexture0, textureWidth, textureHeight).g,
                                    halftoneIntensityRGB(textureCoordinate, samplePositionB, scale, inputImageTexture0, textureWidth, textureHeight).b);
                intensityNeighborRGB = vec3(halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionR, scale, mr), scale, inputImageTexture0, textureWidth, textureHeight).r,
                                            halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionG, scale, mg), scale, inputImageTexture0, textureWidth, textureHeight).g,
                                            halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionB, scale, mb), scale, inputImageTexture0, textureWidth, textureHeight).b);
            }
            vec3 i = (1.0 - intensityRGB) * (1.0 - intensityNeighborRGB);
            gl_FragColor = vec4(vec3(i), textureColor.a);
        }
    """.trimIndent()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mScaleHandle = GLES20.glGetUniformLocation(this.programHandle, KEY_SCALE)
        mAnglesHandle = GLES20.glGetUniformLocation(this.programHandle, KEY_ANGLES)
        mSingleAngleModeHandle = GLES20.glGetUniformLocation(this.programHandle, KEY_SINGLE_ANGLE_MODE)
        mTextureWidthHandle = GLES20.glGetUniformLocation(this.programHandle, KEY_TEXTURE_WIDTH)
        mTextureHeightHandle = GLES20.glGetUniformLocation(this.programHandle, KEY_TEXTURE_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // With the default angles, which are all π/4, this is true, so the shader takes the
        // single-grid branch.
        isSingleAngleMode = mAngles[0] == mAngles[1] && mAngles[1] == mAngles[2]
        // A scale of 7.0 makes the shader pass the input through unchanged
        GLES20.glUniform1f(mScaleHandle, mScale * 3.0f + 7.0f)
        GLES20.glUniform4f(mAnglesHandle, mAngles[0], mAngles[1], mAngles[2], mAngles[3])
        GLES20.glUniform1i(mSingleAngleModeHandle, if (isSingleAngleMode) 1 else 0)
        // The shader works in pixels and divides by these sizes to get back to texture
        // coordinates.
        GLES20.glUniform1f(mTextureWidthHandle, width.toFloat())
        GLES20.glUniform1f(mTextureHeightHandle, height.toFloat())
    }

    /**
     * The value takes effect on the next passShaderValues as mScale * 3 + 7. A blurSize of 0 gives
     * 7, which is the pass-through value, and 1 gives 10-pixel cells.
     */
    override fun setBlurSize(blurSize: Float) {
        mScale = blurSize
    }

    //language=GLSL
    private fun samplePosition(): String {
        // Applies m to the pixel position and snaps it down to a multiple of scale. Adding scale *
        // 0.5 gives the cell center, and multiplying by m on the right maps that center back. For
        // example, with scale 10 and an identity m, pixel (23, 7) maps to (25, 5).
        return """vec2 samplePosition(vec2 textureCoordinate, mat2 m, float scale) {
    vec2 rotatedTextureCoordinate = m * textureCoordinate;
    return (rotatedTextureCoordinate - mod(rotatedTextureCoordinate, vec2(scale)) + scale * 0.5) * m;
}"""
    }

    //language=GLSL
    private fun halftoneIntensityRGB(): String {
        // Reads the color at the cell center and sets a dot diameter of scale * √2 * (1 - c). So a
        // black channel gives a dot as wide as the cell diagonal and a white one gives no dot.
        // Four sub-pixel points at ±0.25 are each tested against radius d / 2. Each point inside
        // adds 0.25, so coverage comes out as 0, 0.25, 0.5, 0.75 or 1, which smooths the dot
        // edges.
        return """vec3 halftoneIntensityRGB(vec2 textureCoordinate, vec2 samplePos, float scale, sampler2D sourceTexture, float width, float height) {
    vec2 textureSize = vec2(width, height);
    vec4 textureColor = texture2D(sourceTexture, samplePos / textureSize);
    vec3 c = textureColor.rgb;
    vec3 d = scale * 1.414214 * (1.0 - c);
    float d1 = distance(textureCoordinate + vec2(-0.25), samplePos);
    float d2 = distance(textureCoordinate + vec2(0.25, -0.25), samplePos);
    float d3 = distance(textureCoordinate + vec2(-0.25, 0.25), samplePos);
    float d4 = distance(textureCoordinate + vec2(0.25), samplePos);
    return vec3(dot(vec4(d1 < d.r / 2.0, d2 < d.r / 2.0, d3 < d.r / 2.0, d4 < d.r / 2.0), vec4(0.25)),
                    dot(vec4(d1 < d.g / 2.0, d2 < d.g / 2.0, d3 < d.g / 2.0, d4 < d.g / 2.0), vec4(0.25)),
                    dot(vec4(d1 < d.b / 2.0, d2 < d.b / 2.0, d3 < d.b / 2.0, d4 < d.b / 2.0), vec4(0.25)));
    }        """
    }

    //language=GLSL
    private fun neighborSamplePosition(): String {
        // Expresses the pixel's offset from its cell center in grid axes and splits the plane
        // along the diagonals to pick one of four axis directions. It then steps one cell that
        // way, so a large dot from the adjacent cell can still cover this pixel.
        return """vec2 neighborSamplePosition(vec2 textureCoordinate, vec2 samplePosition, float scale, mat2 m) {
    vec2 p = (textureCoordinate - samplePosition) * m;
    vec2 direction = (p.y > p.x) ? (-p.x > p.y ? vec2(-1.0, 0.0) : vec2(0.0, 1.0)) : (-p.y > p.x ? vec2(0.0, -1.0) : vec2(1.0, 0.0));
    return samplePosition + (m * direction) * scale;
}        """
    }

}

/*
 * Composites an image with a segmentation mask in one GLSL pass. Pixels where the mask's red
 * channel is high keep the image and other pixels become transparent. An optional drop shadow,
 * built from an offset copy of the mask, is drawn beneath them. Shadow offset, colour and on/off
 * state are uploaded as uniforms on each draw, so the setters take effect on the next frame.
 */
package com.talvetra.camerax.media.filter.segmentation

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

class SegmentBlendFilter : MultiInputFilter(2) {
    private var shadowDxHandle: Int = 0
    private var shadowDyHandle: Int = 0
    private var shadowColorHandle: Int = 0
    private var shadowEnableHandle: Int = 0
    fun enableShadow(enable: Boolean) {
        shadowEnable = enable
    }

    /**
     * Offsets are in texture coordinates: 0.015 moves the shadow by 1.5% of the width, because the
     * shader samples the mask at x - dx.
     */
    private var shadowDx = 0.015F
    private var shadowDy = 0.0F
    /**
     * The default shadow is black at 0.54 alpha. shadowParams needs an array of at least four
     * floats, because passShaderValues uploads exactly one vec4 starting at index 0.
     */
    private var rgba = floatArrayOf(0.0F, 0.0F, 0.0F, 0.54F)
    private var shadowEnable = false

    override fun getFragmentShader(): String {
        return buildString {
            append(
                """
        precision mediump float;
        uniform sampler2D inputImageTexture0;
        uniform sampler2D inputImageTexture1;
        varying vec2 textureCoordinate;

        uniform vec4 shadowColor;
        uniform float shadowEnable;

        uniform float shadowDx;
        uniform float shadowDy;

        """
            )

            // premultiply and unpremultiply are appended before normalBlend because GLSL requires
            // a function to be declared before any function that calls it.
            append(premultiply())
            append("\n        ")

            append(unpremultiply())
            append("\n        ")
            append(normalBlend())

            // Take a pixel outside the body where the mask r = 0 and the offset mask r = 1.
            // shadowFragColor becomes the shadow colour, bodyColor has alpha 0 and adds nothing in
            // the source-over blend, and the result by default is (0, 0, 0, 0.54). With
            // shadowEnable at 0 both shadow alphas drop to 0, so the pixel is fully transparent.
            append(
                """

        void main() {
            vec4 originColor = texture2D(inputImageTexture0, textureCoordinate);
            vec4 bgColor = texture2D(inputImageTexture1, textureCoordinate);

            vec2 shadowCoord = vec2(textureCoordinate.x - shadowDx, textureCoordinate.y - shadowDy);
            vec4 shadowMaskColor = texture2D(inputImageTexture1, shadowCoord);

            bgColor.a = bgColor.r;
            shadowMaskColor.a = shadowEnable * shadowMaskColor.r;
            vec4 mixShadowColor = shadowColor;
            mixShadowColor.a = shadowEnable * mixShadowColor.a;

            vec4 shadowFragColor = mix(shadowMaskColor.rgba, mixShadowColor.rgba, shadowMaskColor.r);
            vec4 bodyColor = mix(bgColor.rgba, originColor.rgba, bgColor.a);
            gl_FragColor = normalBlend(shadowFragColor, bodyColor);
        }

    """
            )
        }.trimIndent()
    }

    private fun premultiply(): String = buildString {
        append(
            """
            vec4 premultiply(vec4 s){
              return vec4(s.rgb * s.a, s.a);
            }
            """.trimIndent()
        )
        append("\n")
    }

    /**
     * The 0.00001 floor stops a zero alpha from dividing by zero; the premultiplied rgb is then
     * also 0, so the result stays 0.
     */
    private fun unpremultiply(): String = buildString {
        append(
            """
            vec4 unpremultiply(vec4 s){
              return vec4(s.rgb/max(s.a, 0.00001), s.a);
            }
            """.trimIndent()
        )
        append("\n")
    }

    private fun normalBlend(): String = buildString {
        append(
            """
            vec4 normalBlend(vec4 cb, vec4 cs){
              vec4 dst = premultiply(cb);
              vec4 src = premultiply(cs);
              return unpremultiply(src + dst * (1.0 - src.a));
            }
            """.trimIndent()
        )
        append("\n")
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        shadowEnableHandle = GLES20.glGetUniformLocation(programHandle, "shadowEnable")
        shadowDxHandle = GLES20.glGetUniformLocation(programHandle, "shadowDx")
        shadowDyHandle = GLES20.glGetUniformLocation(programHandle, "shadowDy")
        shadowColorHandle = GLES20.glGetUniformLocation(programHandle, "shadowColor")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(shadowDxHandle, shadowDx)
        GLES20.glUniform1f(shadowDyHandle, shadowDy)
        GLES20.glUniform4fv(shadowColorHandle, 1, rgba, 0)
        GLES20.glUniform1f(shadowEnableHandle, if (shadowEnable) 1.0F else 0.0F)
    }

    fun shadowParams(dx: Float, dy: Float, rgba: FloatArray) {
        shadowDx = dx
        shadowDy = dy
        this.rgba = rgba
    }
}

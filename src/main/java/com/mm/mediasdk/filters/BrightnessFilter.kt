/*
 * Brightens or darkens an image in one fragment shader, and the pos uniform picks the branch: 1
 * lifts tones with a curved brightening formula, and any other value darkens with a power curve.
 * When brightness is assigned, the Kotlin side maps the slider value into the shader exponent.
 * Both uniform locations are looked up once the program exists, and both values are uploaded on
 * every draw.
 */
package com.mm.mediasdk.filters

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

/**
 * 亮度
 * @property brightness Float
 * @property pos Int
 * @property brightnessHandle Int
 * @property posHandle Int
 * @property fragmentShader String
 */
class BrightnessFilter : BasicFilter() {
    /**
     *亮度值
     */
    var brightness = 1f
    set(value) {
        // The mapping reads pos at the moment of assignment, so set pos before brightness, because
        // a later change to pos does not rescale the stored value. Example: value 0.5 gives 1.975
        // when brightening and 1.75 when darkening. Value 0 gives 1, and at 1 both shader branches
        // return the input colour unchanged.
        field = if (pos == TYPE_BRIGHTNESS_POS){
            1 + 1.95f * value
        }else{
            1 + 1.5f * value
        }
    }
    /**
     *pos=1：提亮
    pos=2: 变暗
     */
    var pos = TYPE_BRIGHTNESS_POS

    private var brightnessHandle = 0
    private var posHandle = 0


    /**
     * In the brightening branch, channel values outside 0..1 are split off into neg and pos and
     * added back after the curve. Its gamma exponent bottoms out at 0.25 once brightness reaches
     * 2.95. The darkening branch mixes a per-channel power curve 20/80 with a curve on weighted
     * luminance, which scales all three channels by one factor and so keeps their ratios.
     */
    private val BRIGHTNESS_FRAGMENT_SHADER = ("precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float brightness;\n"
            + "uniform int pos;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    if (pos == 1) {" //提亮
            + "               vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "               vec3 neg = min(c.rgb, 0.0);\n"
            + "               vec3 pos = max(c.rgb, 1.0)-1.0;\n"
            + "               c.rgb = clamp(c.rgb, 0.0, 1.0);\n"
            + "               vec3 m = 1.0-c.rgb;\n"
            + "               float a = 0.6;\n"
            + "               vec4 result = c;\n"
            + "               result.rgb = 1.0 - (pow(m, vec3(brightness))+a*( ((brightness-1.0)*m*(1.0-m*m))/(brightness*brightness)));\n"
            + "               c.rgb = pow(c.rgb, vec3(1.0-((min(brightness, 2.95)-1.0)/2.6)));\n"
            + "               result.rgb = mix(c.rgb, result.rgb, .85);\n"
            + "               result.rgb = result.rgb+neg+pos;\n"
            + "               gl_FragColor = result;\n"
            + "    }else {" //变暗
            + "               vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "               vec3 neg = min(c.rgb, 0.0);\n"
            + "               c.rgb = max(c.rgb, 0.0);\n"
            + "               vec3 pix = pow(c.rgb, vec3(brightness));\n"
            + "               float lum = dot(c.rgb, vec3(0.39, .5, .11));\n"
            + "               vec3 pix2 = lum>0.0 ? c.rgb*pow(lum, brightness)/lum : vec3(0.0);\n"
            + "               pix = mix(pix, pix2, 0.8) + neg;\n"
            + "               gl_FragColor = vec4(pix, c.a);\n"
            + "    }"
            + "}")

    override fun getFragmentShader(): String {
        return BRIGHTNESS_FRAGMENT_SHADER
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        brightnessHandle = GLES20.glGetUniformLocation(programHandle, "brightness")
        posHandle = GLES20.glGetUniformLocation(programHandle, "pos")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(brightnessHandle, brightness)
        GLES20.glUniform1i(posHandle, pos)
    }

    companion object{
        const val TYPE_BRIGHTNESS_POS = 1 //提亮
        const val TYPE_BRIGHTNESS_NEG = 2 //变暗
    }
}

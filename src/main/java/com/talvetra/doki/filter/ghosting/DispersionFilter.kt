/*
 * Applies a prism-like colour dispersion outside a central circle of the frame, using a fragment
 * shader built from three GLSL helper strings. initShaderHandles caches the three uniform
 * locations, and passShaderValues uploads fixed values on each draw, so callers cannot change
 * radius, refraction or strength. Pixels inside the radius pass through unchanged. Beyond it,
 * samples are taken along the direction perpendicular to the line from the centre, tinted by band
 * and averaged.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter

class DispersionFilter : BasicFilter() {

    /**
     * These must match the uniform names in the shader. A mismatch yields location -1, and OpenGL
     * silently ignores uploads to it.
     */
    val KEY_RADIUS = "radius"
    val KEY_REFRACTION = "refraction"
    val KEY_STRENGTH = "strength"

    var mRadiusHandle = 0
    var mRefractionHandle = 0
    var mStrengthHandle = 0

    /**
     * The offset grows with distance past the radius. At p = (1, 1), dis ≈ 0.707; minus 0.3 gives
     * 0.407, so func = 0.407 × 0.15 × 0.5 ≈ 0.0305. Because v is normalised, foo equals 3 × func ≈
     * 0.092, which selects 16 taps. At p = (0.9, 0.5), func = 0.0075 and foo ≈ 0.023, which
     * selects 8. Each loop pass takes four samples, so taps is the total sample count.
     */
    override fun getFragmentShader(): String {
        // Each channel is lit by exactly two of the four quarter bands: red by yellow and red,
        // green by cyan and yellow, blue by blue and cyan. So each channel sums taps/2 samples,
        // and fscale = 2/taps turns that sum into their average. With 8 taps, red averages the
        // four samples at i = 0.5 to 0.875.
        return "precision highp float;" +
                        "\n" +
                        "uniform sampler2D inputImageTexture0;" +
                        "\n" +
                        "varying vec2 textureCoordinate;" +
                        "\n" +
                        "uniform float radius;" +
                        "\n" +
                        "uniform float refraction;" +
                        "\n" +
                        "uniform float strength;" +
                        "\n\n" +
                        prism_distance() +
                        "\n" +
                        sqr() +
                        "\n" +
                        apply_weight() +
                        "\n" +
                        "void main() {" +
                        "\n" +
                        "    vec2 p = textureCoordinate;" +
                        "\n" +
                        "    vec2 v = p - vec2(0.5, 0.5);" +
                        "\n" +
                        "    float dis = prism_distance(v);" +
                        "\n" +
                        "    if (dis < radius || strength == 0.0) {" +
                        "\n" +
                        "        gl_FragColor = texture2D(inputImageTexture0, p);" +
                        "\n" +
                        "        return;" +
                        "\n" +
                        "    }" +
                        "\n" +
                        "    v = normalize(v);" +
                        "\n" +
                        "    v = vec2(-v.y, v.x);" +
                        "\n" +
                        "    dis -= radius;" +
                        "\n" +
                        "    float func = dis * refraction * strength;" +
                        "\n" +
                        "    float len0 = func * 1.0;" +
                        "\n" +
                        "    float len1 = func * 4.0;" +
                        "\n" +
                        "    vec2 p0 = vec2(p - v * len0);" +
                        "\n" +
                        "    vec2 p1 = vec2(p - v * len1);" +
                        "\n" +
                        "    float foo = distance(p0, p1);" +
                        "\n" +
                        "    int taps = 32;" +
                        "\n" +
                        "    if (foo < 0.01) {" +
                        "\n" +
                        "        taps = 4;" +
                        "\n" +
                        "    } else if (foo < 0.04) {" +
                        "\n" +
                        "        taps = 8;" +
                        "\n" +
                        "    } else if (foo < 0.1) {" +
                        "\n" +
                        "        taps = 16;" +
                        "\n" +
                        "    } else {" +
                        "\n" +
                        "        taps = 32;" +
                        "\n" +
                        "    }" +
                        "\n" +
                        "    float step_ = 1.0 / float(taps);" +
                        "\n" +
                        "    float fscale = step_ * 2.0;" +
                        "\n" +
                        "    vec3 final = vec3(0.0);" +
                        "\n" +
                        "    for (float i = 0.0; i < 1.0; i += step_ * 4.0) {" +
                        "\n" +
                        "        float i0 = i + step_ * 0.0;" +
                        "\n" +
                        "        float i1 = i + step_ * 1.0;" +
                        "\n" +
                        "        float i2 = i + step_ * 2.0;" +
                        "\n" +
                        "        float i3 = i + step_ * 3.0;" +
                        "\n" +
                        "        float len0 = func * sqr(1.0 + i0);" +
                        "\n" +
                        "        float len1 = func * sqr(1.0 + i1);" +
                        "\n" +
                        "        float len2 = func * sqr(1.0 + i2);" +
                        "\n" +
                        "        float len3 = func * sqr(1.0 + i3);" +
                        "\n" +
                        "        vec3 col0 = texture2D(inputImageTexture0, vec2(p - v * len0)).rgb;" +
                        "\n" +
                        "        vec3 col1 = texture2D(inputImageTexture0, vec2(p - v * len1)).rgb;" +
                        "\n" +
                        "        vec3 col2 = texture2D(inputImageTexture0, vec2(p - v * len2)).rgb;" +
                        "\n" +
                        "        vec3 col3 = texture2D(inputImageTexture0, vec2(p - v * len3)).rgb;" +
                        "\n" +
                        "        final += apply_weight(i0, col0);" +
                        "\n" +
                        "        final += apply_weight(i1, col1);" +
                        "\n" +
                        "        final += apply_weight(i2, col2);" +
                        "\n" +
                        "        final += apply_weight(i3, col3);" +
                        "\n" +
                        "    }" +
                        "\n" +
                        "    final *= fscale;" +
                        "\n" +
                        "    gl_FragColor = vec4(final.rgb, 1.0);" +
                        "\n" +
                        "}" +
                        "\n"
    }

    /**
     * After the base setup, the three locations are read from programHandle and kept for
     * passShaderValues.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mRefractionHandle = GLES20.glGetUniformLocation(programHandle, KEY_REFRACTION)
        mStrengthHandle = GLES20.glGetUniformLocation(programHandle, KEY_STRENGTH)
    }

    /**
     * Radius 0.3 is measured in texture coordinates from the centre (0.5, 0.5); a strength of 0
     * would pass the whole frame through.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mRadiusHandle, 0.3f)
        GLES20.glUniform1f(mRefractionHandle, 0.15f)
        GLES20.glUniform1f(mStrengthHandle, 0.5f)
    }

    /**
     * Tints a sample by its position i in [0, 1): below 0.25 it keeps blue only, then blue and
     * green, then green and red, and from 0.75 red only.
     */
    private fun apply_weight(): String {
        return "vec3 apply_weight(float i, vec3 col) {\n" +
                "   if (i < 0.25) {\n" +
                "       col *= vec3(0.0, 0.0, 1.0);\n" +
                "   } else if (i < 0.5) {\n" +
                "       col *= vec3(0.0, 1.0, 1.0);\n" +
                "   } else if (i < 0.75) {\n" +
                "       col *= vec3(1.0, 1.0, 0.0);\n" +
                "   } else {\n" +
                "       col *= vec3(1.0, 0.0, 0.0);\n" +
                "   }\n" +
                "   return col;\n" +
                "}\n"
    }

    /**
     * Plain Euclidean length, so the untouched region is a circle in texture space, which becomes
     * an ellipse on non-square frames.
     */
    private fun prism_distance(): String {
        return "float prism_distance(vec2 v) {\n" +
                "   return length(v);\n" +
                "}\n"
    }

    /**
     * Returns a² − 2.3, so for the loop arguments 1 + i in [1, 2) it runs from −1.3 toward 1.7.
     * The sign change near 1.517 places samples on both sides of the pixel along the tangent.
     */
    private fun sqr(): String {
        return "float sqr(float a) {\n" +
                "   return a * a - 2.3;\n" +
                "}\n"
    }
}

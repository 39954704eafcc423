/*
 * Holds GLSL functions as strings that filters concatenate into fragment shaders, plus a CPU mix
 * for values and points. The blends build on each other: premultiply and unpremultiply feed
 * normalBlend, and normalBlend feeds blendBaseAlpha. Each blend mode computes a per-channel result
 * B and hands it to blendBaseAlpha. GLSL needs a function defined before it is called, so helpers
 * must be pasted in dependency order, as normalBlendGroup and overlayBlendGroup do.
 */
package com.talvetra.doki

import android.graphics.PointF

/**
 * GLSL helper functions shared by the filters' fragment shaders, each returned as source text to
 * paste ahead of main(). A function's text does not include the helpers it calls; the *Group
 * variants bring them along.
 */
object FilterMethodHelper {

    /**
     * GLSL mix on the CPU: a + (b - a) * t; t outside 0..1 extrapolates.
     */
    @JvmStatic
    fun mix(a: Float, b: Float, t: Float): Float {
        return a + (b - a) * t
    }

    @JvmStatic
    fun mix(a: PointF, b: PointF, t: Float): PointF {
        // Returns a new point and leaves a and b unchanged.
        return PointF(mix(a.x, b.x, t), mix(a.y, b.y, t))
    }

    /**
     * nonpremultiplied alpha -> premultiplied alpha
     */
    @JvmStatic
    fun premultiply(): String {
        return "vec4 premultiply(vec4 s){\n" +
                "  return vec4(s.rgb * s.a, s.a);\n" +
                "}\n"
    }

    /**
     * premultiplied alpha -> nonpremultiplied alpha; the floor keeps alpha 0 from dividing by zero.
     */
    @JvmStatic
    fun unpremultiply(): String {
        return "vec4 unpremultiply(vec4 s){\n" +
                "  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n" +
                "}\n"
    }

    /**
     * Source-over in premultiplied space (needs premultiply and unpremultiply). With
     * unpremultiplied false the result is left premultiplied.
     */
    @JvmStatic
    @JvmOverloads
    fun normalBlend(unpremultiplied: Boolean = true): String {
        // Example: red at alpha 0.5 over opaque blue sums to (0.5, 0, 0.5, 1). Unpremultiplying
        // leaves that unchanged because alpha is 1.
        return "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 dst = premultiply(cb);\n" +
                "  vec4 src = premultiply(cs);\n" +
                (if (unpremultiplied) "  return unpremultiply(src + dst * (1.0 - src.a));\n"
                else "  return src + dst * (1.0 - src.a);\n") +
                "}\n"
    }

    /**
     * normalBlend with the helpers it calls.
     */
    @JvmStatic
    fun normalBlendGroup(): String {
        // The order is required: premultiply and unpremultiply must come before normalBlend in the
        // source.
        return premultiply() + unpremultiply() + normalBlend()
    }

    /**
     * Where the base is transparent the source colour is used as is, where it is opaque the
     * clamped blend result b; the result is then composited normally over the base.
     */
    @JvmStatic
    fun blendBaseAlpha(): String {
        // Calls normalBlend, so normalBlendGroup must come ahead of it. For example, a base alpha
        // of 0.25 takes 75% of the source colour and 25% of b, and the mix keeps the source alpha.
        return "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n" +
                "  vec4 cr = vec4((1.0 - cb.a) * cs.rgb + cb.a * clamp(b.rgb, vec3(0.0), vec3(1.0)), cs.a);\n" +
                "  return normalBlend(cb, cr);\n" +
                "}\n"
    }

    @JvmStatic
    fun multiplyBlend(): String {
        // Needs blendBaseAlpha and its helpers ahead of it. Multiply only darkens: for example,
        // 0.5 times 0.6 gives 0.3.
        return "vec4 multiplyBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 B = clamp(vec4(cb.rgb * cs.rgb, cs.a), vec4(0), vec4(1));\n" +
                "  return blendBaseAlpha(cb, cs, B);\n" +
                "}\n"
    }

    @JvmStatic
    fun addBlend(): String {
        // Has the same dependencies as multiplyBlend; sums above 1 are clamped, so 0.7 plus 0.6
        // gives 1.
        return "vec4 addBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 B = clamp(vec4(cb.rgb + cs.rgb, cs.a), vec4(0), vec4(1));\n" +
                "  return blendBaseAlpha(cb, cs, B);\n" +
                "}\n"
    }

    @JvmStatic
    fun overlayBlendSingleChannel(): String {
        // Example: b 0.25 with s 0.5 gives 0.25, and b 0.75 with s 0.5 gives 1 - 2(0.25)(0.5) =
        // 0.75. An s of 0.5 therefore leaves the base unchanged.
        return "float overlayBlendSingleChannel(float b, float s){\n" +
                "  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n" +
                "}\n"
    }

    @JvmStatic
    fun overlayBlend(): String {
        return "vec4 overlayBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 b = vec4(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b), cs.a);\n" +
                "  return blendBaseAlpha(cb, cs, b);\n" +
                "}\n"
    }

    /**
     * overlayBlend with the helpers it calls (blendBaseAlpha and normalBlend included).
     */
    @JvmStatic
    fun overlayBlendGroup(): String {
        return normalBlendGroup() + blendBaseAlpha() + overlayBlendSingleChannel() + overlayBlend()
    }

    /**
     * d(x) = ((16x - 12)x + 4)x for x <= 0.25, else sqrt(x)
     */
    @JvmStatic
    fun softLightBlendSingleChannelD(): String {
        // The two pieces meet at 0.25: ((4 - 12) * 0.25 + 4) * 0.25 = 0.5, which equals
        // sqrt(0.25).
        return "float softLightBlendSingleChannelD(float b) {\n" +
                "  return b <= 0.25 ? (((16.0 * b - 12.0) * b + 4.0) * b) : sqrt(b);\n" +
                "}\n"
    }

    @JvmStatic
    fun softLightBlendSingleChannel(): String {
        // Needs softLightBlendSingleChannelD ahead of it. An s of 0.5 returns b; lower s darkens
        // by a share of b(1 - b), and higher s moves b toward D(b).
        return "float softLightBlendSingleChannel(float b, float s) {\n" +
                "  return s < 0.5 ? (b - (1.0 - 2.0 * s) * b * (1.0 - b)) : (b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b));\n" +
                "}\n"
    }

    @JvmStatic
    fun softLightBlend(): String {
        // Needs both soft-light channel helpers, and blendBaseAlpha with its helpers, pasted ahead
        // of it.
        return "vec4 softLightBlend(vec4 Cb, vec4 Cs) {\n" +
                "  vec4 B = vec4(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), softLightBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
                "  return blendBaseAlpha(Cb, Cs, B);\n" +
                "}\n"
    }

    /**
     * Colour burn of one channel: 1 - (1 - b) / s, clamped; a white base stays white.
     */
    @JvmStatic
    fun colorBurnBlendSingleChannel(): String {
        // Example: b 0.5 with s 0.8 gives 1 - 0.625 = 0.375. An s of 0 returns 0 before the
        // division.
        return "float colorBurnBlendSingleChannel(float b, float s){\n" +
                "  if (b >= 1.0) { return 1.0; }\n" +
                "  if (s <= 0.0) { return 0.0; }\n" +
                "  return 1.0 - min(1.0, (1.0 - b) / s);\n" +
                "}\n"
    }

    @JvmStatic
    fun colorBurnBlend(): String {
        // Needs colorBurnBlendSingleChannel, and blendBaseAlpha with its helpers, ahead of it.
        return "vec4 colorBurnBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 B = vec4(colorBurnBlendSingleChannel(cb.r, cs.r), colorBurnBlendSingleChannel(cb.g, cs.g), colorBurnBlendSingleChannel(cb.b, cs.b), cs.a);\n" +
                "  return blendBaseAlpha(cb, cs, B);\n" +
                "}\n"
    }

    /**
     * 2x2 rotation matrix for an angle in radians.
     */
    @JvmStatic
    fun cxrotm(): String {
        // GLSL fills a mat2 by columns, so the columns are (c, s) and (-s, c). Multiplying a
        // vector by it turns the vector counter-clockwise by angle in x-right, y-up axes.
        return "mat2 cxrotm(float angle){\n" +
                "  float c = cos(angle);\n" +
                "  float s = sin(angle);\n" +
                "  return mat2(c, s, -s, c);\n" +
                "}\n"
    }

    /**
     * Signed distance, in units of the ellipse, of p from the ellipse around center with half
     * axes a and b turned by roll: below 0 inside (down to -1 at the centre), 0 on the edge.
     * Needs cxrotm.
     */
    @JvmStatic
    fun cxSDFEclipse(): String {
        // Example: with a = 2, b = 1, no roll, and p one unit right of center, the result is 1/2 -
        // 1 = -0.5. The max keeps a zero half axis from dividing by zero.
        return "float cxSDFEclipse(vec2 p, vec2 center, float a, float b, float roll){\n" +
                "  vec2 q = cxrotm(roll) * (p - center);\n" +
                "  return length(vec2(q.x / max(a, 0.00001), q.y / max(b, 0.00001))) - 1.0;\n" +
                "}\n"
    }

    /**
     * Looks a colour up in a square LUT of `dimension` levels laid out in tiles (e.g. 64 levels
     * as 8x8 tiles of 64x64 in a 512x512 texture), blending between the two nearest blue slices,
     * and mixes the result with the colour by intensity.
     */
    @JvmStatic
    fun colorLookup2DSquareLUT(): String {
        // Example with dimension 64 and a 512x512 LUT: row is 8, and blue 0.5 becomes 31.5. Slice
        // 31 sits at tile (7, 3) and slice 32 at (0, 4), and the two are mixed half and half. A
        // tile spans 64/512, and the half texel plus the span of 63/512 keeps samples on texel
        // centres.
        return "vec4 colorLookup2DSquareLUT(vec4 color, int dimension, float intensity, sampler2D lut, float width, float height){\n" +
                "  float dim = float(dimension);\n" +
                "  float row = floor(sqrt(dim) + 0.5);\n" +
                "  float blue = clamp(color.b, 0.0, 1.0) * (dim - 1.0);\n" +
                "  vec2 quad1;\n" +
                "  quad1.y = floor(floor(blue) / row);\n" +
                "  quad1.x = floor(blue) - quad1.y * row;\n" +
                "  vec2 quad2;\n" +
                "  quad2.y = floor(ceil(blue) / row);\n" +
                "  quad2.x = ceil(blue) - quad2.y * row;\n" +
                "  vec2 tile = vec2(dim / width, dim / height);\n" +
                "  vec2 halfTexel = vec2(0.5 / width, 0.5 / height);\n" +
                "  vec2 span = vec2((dim - 1.0) / width, (dim - 1.0) / height);\n" +
                "  vec2 rg = clamp(color.rg, 0.0, 1.0);\n" +
                "  vec2 pos1 = quad1 * tile + halfTexel + span * rg;\n" +
                "  vec2 pos2 = quad2 * tile + halfTexel + span * rg;\n" +
                "  vec4 looked = mix(texture2D(lut, pos1), texture2D(lut, pos2), fract(blue));\n" +
                "  return mix(color, vec4(looked.rgb, color.a), intensity);\n" +
                "}\n"
    }
}

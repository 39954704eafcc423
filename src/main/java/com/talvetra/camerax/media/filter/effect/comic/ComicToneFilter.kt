/*
 * Posterizes lightness while keeping hue and saturation. Each pixel goes from sRGB through CIE XYZ
 * into Lab packed into 0..1, its lightness is rounded to one of seven levels, and it comes back
 * the same way. The GLSL helpers are built as separate strings and joined before main. Each helper
 * must therefore appear after the ones it calls.
 */
package com.talvetra.camerax.media.filter.effect.comic

import project.android.imageprocessing.filter.BasicFilter

/**
 * Uses a single input and no uniforms of its own, so it only overrides the shader source.
 */
class ComicToneFilter : BasicFilter() {

    /**
     * The join order matters because GLSL ES requires a function to be declared before it is
     * called: rgb2Xyz and xyz2Lab precede rgb2Lab, and lab2Xyz and xyz2rgb precede lab2rgb. In
     * main, lightness L in 0..1 becomes floor(L*6+0.5)*0.1667, e.g. L = 0.4 gives floor(2.9) = 2,
     * then 0.3334. The packed a and b channels and the texel alpha pass through unchanged, after
     * the clamp to 0..1.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                rgb2Xyz() +
                "\n" +
                xyz2Lab() +
                "\n" +
                rgb2Lab() +
                "\n" +
                lab2Xyz() +
                "\n" +
                xyz2rgb() +
                "\n" +
                lab2rgb() +
                "\n" +
                "void main() {\n" +
                "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 color = clamp(rgb2Lab(texel.xyz), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(lab2rgb(vec3(floor(color.x * 6.0 + 0.5) * 0.1667, color.yz)), texel.a);\n" +
                "}\n"
    }

    /**
     * Linearizes each channel with the sRGB curve, taking the linear segment below 0.04045 and the
     * 2.4 power segment above it. It picks the segment by multiplying with boolean masks instead
     * of branching, then applies the matrix on a 0..100 scale. GLSL mat3 takes columns and the
     * vector sits on the left, so each listed vec3 acts as one output row, e.g. X = dot(rgb,
     * (0.4124, 0.3576, 0.1805)).
     */
    private fun rgb2Xyz(): String {
        return "vec3 rgb2Xyz(vec3 rgbcolor) {\n" +
                "   const float rgb2xyz_linearseg_coeff = 0.077399380804954;\n" +
                "   const float rgb2xyz_powseg_coeff = 0.947867298578199;\n" +
                "   bvec3 lowerMult = bvec3(rgbcolor.x <= 0.04045, rgbcolor.y <= 0.04045, rgbcolor.z <= 0.04045);\n" +
                "   bvec3 upperMult = bvec3(rgbcolor.x >= 0.04045, rgbcolor.y >= 0.04045, rgbcolor.z >= 0.04045);\n" +
                "   vec3 lower = (rgbcolor * rgb2xyz_linearseg_coeff) * vec3(lowerMult);\n" +
                "   vec3 upper = (pow((rgbcolor + 0.055) * rgb2xyz_powseg_coeff, vec3(2.4))) * vec3(upperMult);\n" +
                "   vec3 xyzcolor = lower + upper;\n" +
                "   return 100.0 * xyzcolor * mat3(vec3(0.4124, 0.3576, 0.1805), vec3(0.2126, 0.7152, 0.0722), vec3(0.0193, 0.1192, 0.9505));\n" +
                "}\n"
    }

    /**
     * Scales XYZ per channel, with the middle factor 0.01 mapping Y from 0..100 to 0..1. It takes
     * the cube root above 0.008856 or the 7.787 linear segment below, then forms L = 116·fy − 16,
     * a = 500·(fx − fy) and b = 200·(fy − fz).
     */
    private fun xyz2Lab(): String {
        return "vec3 xyz2Lab(vec3 xyzcolor) {\n" +
                "   const vec3 xyz2Lab_Coeff = vec3(0.010521110608436, 0.01, 0.009184170164305);\n" +
                "   const vec3 xyz2Lab_powseg_term = vec3(0.333333333333333);\n" +
                "   const float xyz2Lab_linearseg_val = 0.137931034482759;\n" +
                "   vec3 tem = xyzcolor * xyz2Lab_Coeff;\n" +
                "   bvec3 lowerMult = bvec3(tem.x <= 0.008856, tem.y <= 0.008856, tem.z <= 0.008856);\n" +
                "   bvec3 upperMult = bvec3(tem.x >= 0.008856, tem.y >= 0.008856, tem.z >= 0.008856);\n" +
                "   vec3 lower = ((7.787 * tem) + xyz2Lab_linearseg_val) * vec3(lowerMult);\n" +
                "   vec3 upper = pow(tem, xyz2Lab_powseg_term) * vec3(upperMult);\n" +
                "   vec3 v = lower + upper;\n" +
                "   return vec3(v.y, v.x - v.y, v.y - v.z) * vec3(116.0, 500.0, 200.0) - vec3(16.0, 0.0, 0.0);\n" +
                "}\n"
    }

    /**
     * Packs Lab into texture range: L is multiplied by 0.01, and a and b by 0.007874015748031,
     * then halved and offset by 0.5. Neutral grey, with a = b = 0, therefore lands at 0.5.
     */
    private fun rgb2Lab(): String {
        return "vec3 rgb2Lab(vec3 rgbcolor) {\n" +
                "   const vec2 rgb2Lab_Coeffs = vec2(0.01, 0.007874015748031);\n" +
                "   vec3 lab = xyz2Lab(rgb2Xyz(rgbcolor));\n" +
                "   return lab * rgb2Lab_Coeffs.xyy * vec3(1.0, 0.5, 0.5) + vec3(0.0, 0.5, 0.5);\n" +
                "}\n"
    }

    /**
     * Inverts xyz2Lab: rebuilds fy from L, then fx and fz from a and b. Above 0.206897 it cubes
     * them; below, it undoes the linear segment. It finally multiplies by the D65 white point to
     * return XYZ on the 0..100 scale.
     */
    private fun lab2Xyz(): String {
        return "vec3 lab2Xyz(vec3 c) {\n" +
                "   const float one_o_116 = 0.008620689655172;\n" +
                "   const float one_o_116_scale_16 = 0.137931034482759;\n" +
                "   const float one_o_7787 = 0.128419160138693;\n" +
                "   const float one_o_500 = 0.002;\n" +
                "   const float one_o_200 = 0.005;\n" +
                "   float fy = (c.x + 16.0) * one_o_116;\n" +
                "   vec3 f = vec3( (c.y * one_o_500 + fy), fy, (fy - c.z * one_o_200));\n" +
                "   bvec3 lowerMult = bvec3(f.x <= 0.206897, f.y <= 0.206897, f.z <= 0.206897);\n" +
                "   bvec3 upperMult = bvec3(f.x >= 0.206897, f.y >= 0.206897, f.z >= 0.206897);\n" +
                "   vec3 lower = ((f - one_o_116_scale_16) * one_o_7787) * vec3(lowerMult);\n" +
                "   vec3 upper = (f * f * f) * vec3(upperMult);\n" +
                "   vec3 fyxz = lower + upper;\n" +
                "   return fyxz * vec3(95.047, 100.000, 108.883);\n" +
                "}\n"
    }

    /**
     * Divides by 100 and applies the inverse matrix with the same row-vector convention as
     * rgb2Xyz. It then re-encodes with the sRGB curve: 12.92·t below 0.0031308 and 1.055·t^(1/2.4)
     * − 0.055 above, again selected by masks.
     */
    private fun xyz2rgb(): String {
        return "vec3 xyz2rgb(vec3 xyzcolor) {\n" +
                "   const mat3 varMat = mat3(vec3(3.2406, -1.5372, -0.4986), vec3(-0.9689, 1.8758, 0.0415), vec3(0.0557, -0.2040, 1.0570));\n" +
                "   const float one_o_100 = 0.01;\n" +
                "   const float one_o_24 = 0.416666666666667;\n" +
                "   vec3 temp = (xyzcolor * one_o_100) * varMat;\n" +
                "   bvec3 lowerMult = bvec3(temp.x <= 0.0031308, temp.y <= 0.0031308, temp.z <= 0.0031308);\n" +
                "   bvec3 upperMult = bvec3(temp.x >= 0.0031308, temp.y >= 0.0031308, temp.z >= 0.0031308);\n" +
                "   vec3 lower = (temp * 12.92) * vec3(lowerMult);\n" +
                "   vec3 upper = ((1.055 * pow(temp, vec3(one_o_24))) - 0.055) * vec3(upperMult);\n" +
                "   return lower + upper;\n" +
                "}\n"
    }

    /**
     * Undoes the packing from rgb2Lab by removing the 0.5 offsets and scaling by 100 and 254,
     * since 0.007874015748031 × 0.5 × 254 = 1. It then goes through XYZ back to RGB.
     */
    private fun lab2rgb(): String {
        return "vec3 lab2rgb(vec3 c) {\n" +
                "    return xyz2rgb(lab2Xyz((c - vec3(0.0, 0.5, 0.5)) * vec3(100.0, 254.0, 254.0)));\n" +
                "}\n"
    }
}

/*
 * Posterises an image in CIE Lab space, rounding lightness to seven levels while the colour
 * channels pass through. getFragmentShader concatenates six GLSL helpers ahead of main. Their
 * order matters because GLSL needs each function declared before it is called: rgb2Lab uses
 * xyz2Lab and rgb2Xyz, and lab2rgb uses lab2Xyz and xyz2rgb. Each helper selects between a linear
 * and a power segment by multiplying both by bool masks rather than branching.
 */
package com.talvetra.doki.filter.comit

import project.android.imageprocessing.filter.BasicFilter

class ComicToneFilter : BasicFilter() {
    /**
     * Packed Lab is clamped to [0,1], then L is rounded to the nearest sixth. L=0.55 gives
     * floor(3.3+0.5)=3, and 3*0.1667=0.5001; L=1 gives 1.0002. Alpha comes from the input texel.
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
     * Decodes the sRGB curve with its 0.04045 threshold. Multiplying a row vector by mat3 makes
     * each listed vec3 act as a row, so X = 0.4124R + 0.3576G + 0.1805B. White (1,1,1) ends at Y =
     * 100.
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
     * Divides by the D65 white (95.047, 100, 108.883). It takes the cube root above 0.008856 and
     * uses 7.787t + 16/116 below, then forms L=116fy-16, a=500(fx-fy) and b=200(fy-fz).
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
     * Scales L by 0.01 and a, b by 1/127, then maps a and b from -1..1 into 0..1, so a=0 becomes
     * 0.5; lab2rgb undoes exactly this packing.
     */
    private fun rgb2Lab(): String {
        return "vec3 rgb2Lab(vec3 rgbcolor) {\n" +
                "   const vec2 rgb2Lab_Coeffs = vec2(0.01, 0.007874015748031);\n" +
                "   vec3 lab = xyz2Lab(rgb2Xyz(rgbcolor));\n" +
                "   return lab * rgb2Lab_Coeffs.xyy * vec3(1.0, 0.5, 0.5) + vec3(0.0, 0.5, 0.5);\n" +
                "}\n"
    }

    /**
     * Inverts xyz2Lab. It rebuilds fx, fy and fz, cubes each above 6/29 or reverses the linear
     * segment below, and then scales by the D65 white.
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
     * Applies the inverse sRGB matrix as a row-vector product, then encodes with 12.92 below
     * 0.0031308 and 1.055t^(1/2.4) - 0.055 above.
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

    private fun lab2rgb(): String {
        return "vec3 lab2rgb(vec3 c) {\n" +
                "    return xyz2rgb(lab2Xyz((c - vec3(0.0, 0.5, 0.5)) * vec3(100.0, 254.0, 254.0)));\n" +
                "}\n"
    }
}

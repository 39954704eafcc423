/*
 * Dilates each colour channel separately, alpha included. The output takes the per-channel maximum
 * of 2r+1 samples taken along the texel offset step, centred on the pixel. The radius passed to
 * the constructor is written into the shader source as constants, and it must be zero or more
 * because it sizes a GLSL array.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

//膨胀
public class DilationRGBFilter extends TwoPassMultiPixelFilter {
    public int dilationRadius;
    public DilationRGBFilter(int radius) {
        super();
        dilationRadius = radius;
    }

    @Override
    public String getFragmentShader() {
        // With radius 2, dilationSize is 5 and the taps sit at -2, -1, 0, 1 and 2 steps. Radius 0
        // gives one tap and copies the input.
        return new StringBuilder("precision mediump float;\n")
                .append("uniform sampler2D inputImageTexture0;\n")
                .append("varying vec2 textureCoordinate;\n")

                .append("uniform float texelWidthOffset;\n")
                .append("uniform float texelHeightOffset;\n")

                .append("const int dilationSize = ").append(dilationRadius * 2 + 1).append(";\n")
                .append("const int dilationRadius = ").append(dilationRadius).append(";\n")

                .append("void main(){\n")
                .append("   vec2 step = vec2(")
                .append("texelWidthOffset")
                .append(", ")
                .append("texelHeightOffset")
                .append(");\n")
                .append("   vec4 stepIntensity[dilationSize];\n")
                .append("   for(int i = 0; i < dilationSize; i++) {\n")
                .append("     stepIntensity[i] = texture2D(")
                .append("inputImageTexture0")
                .append(", ")
                .append("textureCoordinate")
                .append(" + step * float(i - dilationRadius));\n")
                .append("   }\n")
                .append("   vec4 maxValue = vec4(0,0,0,0);\n")
                .append("   for(int i = 0; i < dilationSize; i++) {\n")
                .append("     maxValue = max(maxValue, stepIntensity[i]);\n")
                .append("   }\n")
                .append("   gl_FragColor = maxValue;\n")
                .append("}\n")
                .toString();
    }
}

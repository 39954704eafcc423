/*
 * Erodes every channel separately, alpha included. The output is the per-channel minimum of 2r+1
 * samples taken along the texel offset step, centred on the pixel. The constructor's radius is
 * written into the shader source as constants, and it must be zero or more because it sizes a GLSL
 * array.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

//腐蚀
public class ErosionRGBFilter extends TwoPassMultiPixelFilter {
    public int erosionRadius;

    public ErosionRGBFilter(int radius) {
        super();
        erosionRadius = radius;
    }

    @Override
    public String getFragmentShader() {
        // The minimum starts at vec4(1.0) so any sample lowers it. For example, with radius 3
        // seven taps from -3 to 3 steps are compared, and a sample of (0.2, 0.9, 0.5, 1.0) caps
        // the result at those values.
        return new StringBuilder("precision mediump float;\n")
                .append("uniform sampler2D inputImageTexture0;\n")
                .append("varying vec2 textureCoordinate;\n")

                .append("uniform float texelWidthOffset;\n")
                .append("uniform float texelHeightOffset;\n")

                .append("const int dilationSize = ").append(erosionRadius * 2 + 1).append(";\n")
                .append("const int dilationRadius = ").append(erosionRadius).append(";\n")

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
                .append("   vec4 minValue = vec4(1.0);\n")
                .append("   for(int i = 0; i < dilationSize; i++) {\n")
                .append("     minValue = min(minValue, stepIntensity[i]);\n")
                .append("   }\n")
                .append("   gl_FragColor = minValue;\n")
                .append("}\n")
                .toString();
    }
}

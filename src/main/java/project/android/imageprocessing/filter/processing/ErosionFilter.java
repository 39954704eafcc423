/*
 * Erodes the red channel. Each output pixel takes the smallest red value among 2r+1 samples taken
 * along the texel offset step, centred on it, and writes it as an opaque grey. The constructor's
 * radius is spliced into the shader source as constants named dilationSize and dilationRadius, and
 * it must be zero or more because it sizes a GLSL array.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

public class ErosionFilter extends TwoPassMultiPixelFilter {
    public int erosionRadius;

    public ErosionFilter(int radius) {
        super();
        erosionRadius = radius;
    }

    @Override
    public String getFragmentShader() {
        // The minimum starts at 1.0, the top of the normalized range, so any sample lowers it.
        // With radius 1, three taps at -1, 0 and 1 steps are compared.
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
                .append("   float stepIntensity[dilationSize];\n")
                .append("   for(int i = 0; i < dilationSize; i++) {\n")
                .append("     stepIntensity[i] = texture2D(")
                .append("inputImageTexture0")
                .append(", ")
                .append("textureCoordinate")
                .append(" + step * float(i - dilationRadius)).r;\n")
                .append("   }\n")
                .append("   float minValue = 1.0;\n")
                .append("   for(int i = 0; i < dilationSize; i++) {\n")
                .append("     minValue = min(minValue, stepIntensity[i]);\n")
                .append("   }\n")
                .append("   gl_FragColor = vec4(vec3(minValue), 1.0);\n")
                .append("}\n")
                .toString();
    }
}

/*
 * Takes two textures of the same size and emits one, a per-pixel squared deviation, as a step in
 * the skin smoothing chain.
 */
package com.dorviria.mcamera.mask.lightskin;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Local variance for skin smoothing: input 0 is the image, input 1 its box mean; the output is
 * the squared difference per channel, which a box filter then averages into the variance.
 */
public class HighContrastFilter extends MultiInputFilter {

    public HighContrastFilter() {
        super(2);
    }

    @Override
    public String getFragmentShader() {
        // UNIFORM_TEXTUREBASE + 1 appends the text "1" to the base name, since the left side is a
        // String. For example, colour 0.6 with mean 0.4 gives 0.2 squared, which is 0.04; alpha is
        // fixed at 1.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec3 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ").rgb;\n"
                + "  vec3 mean = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ").rgb;\n"
                + "  vec3 diff = color - mean;\n"
                + "  gl_FragColor = vec4(diff * diff, 1.0);\n"
                + "}\n";
    }
}

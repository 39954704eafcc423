/*
 * Combines slot 0 as base and slot 1 as overlay with a soft light formula in one fragment shader.
 */
package project.android.imageprocessing.filter.blend;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Soft light blend of the second input over the first.
 */
public class SoftLightBlendFilter extends MultiInputFilter {

    public SoftLightBlendFilter() {
        super(2);
    }

    @Override
    public String getFragmentShader() {
        // The base is divided by its alpha, guarded by max against zero. With a transparent black
        // overlay the first two terms vanish and the base comes back unchanged.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 overlay = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = base * (overlay.a * (base / max(base.a, 0.00001)) + (2.0 * overlay * (1.0 - (base / max(base.a, 0.00001))))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
                + "}\n";
    }
}

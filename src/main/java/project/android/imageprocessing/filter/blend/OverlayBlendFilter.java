/*
 * Applies the overlay blend per colour channel, with slot 0 as base and slot 1 as blend layer, and
 * keeps the base alpha.
 */
package project.android.imageprocessing.filter.blend;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Overlay blend of the second input over the first.
 */
public class OverlayBlendFilter extends MultiInputFilter {

    public OverlayBlendFilter() {
        super(2);
    }

    @Override
    public String getFragmentShader() {
        // overlayChannel multiplies dark base values and screens light ones; example b = 0.25, s =
        // 0.5 gives 2 × 0.5 × 0.25 = 0.25. The overlay's alpha then mixes between base and blended
        // colour, so a transparent overlay leaves the base unchanged.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "float overlayChannel(float b, float s) {\n"
                + "  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n"
                + "}\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 overlay = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec3 blended = vec3(overlayChannel(base.r, overlay.r), overlayChannel(base.g, overlay.g), overlayChannel(base.b, overlay.b));\n"
                + "  gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n"
                + "}\n";
    }
}

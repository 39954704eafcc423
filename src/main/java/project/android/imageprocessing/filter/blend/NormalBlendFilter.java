/*
 * Blends two inputs with the source-over rule, slot 1 drawn over slot 0, in one fragment shader.
 */
package project.android.imageprocessing.filter.blend;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * The second input drawn over the first with its alpha (source over).
 */
public class NormalBlendFilter extends MultiInputFilter {

    public NormalBlendFilter() {
        // Two slots: the base in slot 0 and the overlay in slot 1; nothing is drawn until both
        // have delivered.
        super(2);
    }

    @Override
    public String getFragmentShader() {
        // Example: an opaque red base under blue at alpha 0.5 gives a = 1 and rgb (0.5, 0, 0.5);
        // max keeps a fully transparent pair from dividing by zero.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 overlay = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  float a = overlay.a + base.a * (1.0 - overlay.a);\n"
                + "  vec3 rgb = (overlay.rgb * overlay.a + base.rgb * base.a * (1.0 - overlay.a)) / max(a, 0.00001);\n"
                + "  gl_FragColor = vec4(rgb, a);\n"
                + "}\n";
    }
}

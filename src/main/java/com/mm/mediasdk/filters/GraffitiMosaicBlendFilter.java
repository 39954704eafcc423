/*
 * Supplies only a fragment shader to BitmapBlendFilter. The uniform and varying names come from
 * the base class's constants, so the shader matches whatever names that class binds.
 */
package com.mm.mediasdk.filters;

import project.android.imageprocessing.ext.BitmapBlendFilter;

/**
 * Keeps the (pixellated) input only where the mask bitmap is painted: the output takes the mask's
 * alpha, so a blend over the plain frame shows the mosaic in the painted places only. Without a
 * mask nothing shows.
 */
public class GraffitiMosaicBlendFilter extends BitmapBlendFilter {

    @Override
    public String getFragmentShader() {
        // UNIFORM_TEXTUREBASE + 1 appends the digit 1 to the name, so the mask is the second
        // input. Output alpha is mask alpha times the blend flag: with the flag at 0 every pixel
        // is transparent, and a stroke of alpha 0.5 gives half-opaque mosaic.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "uniform float " + UNIFORM_BLEND_ENABLED + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 mask = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = vec4(color.rgb, mask.a * " + UNIFORM_BLEND_ENABLED + ");\n"
                + "}\n";
    }
}

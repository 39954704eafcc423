/*
 * Blurs with a nine-tap kernel run twice, horizontally and then vertically, using the per-pass
 * texel offsets from TwoPassMultiPixelFilter. The vertex shader spreads nine sample coordinates
 * along the active axis, spaced by the texel offset times blurSize. The fragment shader then sums
 * the weighted samples.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

/**
 * Separable nine-tap Gaussian blur; blurSize scales the distance between taps (0 gives the input
 * back unchanged).
 */
public class GaussianBlurFilter extends TwoPassMultiPixelFilter {
    public static final String UNIFORM_BLUR_SIZE = "blurSize";

    /**
     * Distance between taps in texels; 2 on a 720-wide image gives a step of 2/720 ≈ 0.00278, so
     * the taps reach 8 pixels to each side.
     */
    public float blurSize;
    public int blurSizeHandle;

    public GaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        blurSizeHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLUR_SIZE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(blurSizeHandle, blurSize);
    }

    @Override
    public String getVertexShader() {
        // Computing coordinates per vertex lets the rasteriser interpolate them, so the fragment
        // shader does no offset arithmetic. In pass 1 texelHeight is 0 and in pass 2 texelWidth is
        // 0, so step points along one axis only. With blurSize 0 all nine coordinates coincide.
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "uniform float " + UNIFORM_TEXELWIDTH + ";\n"
                + "uniform float " + UNIFORM_TEXELHEIGHT + ";\n"
                + "uniform float " + UNIFORM_BLUR_SIZE + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "varying vec2 blurCoordinates[9];\n"
                + "void main() {\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  vec2 step = vec2(" + UNIFORM_TEXELWIDTH + ", " + UNIFORM_TEXELHEIGHT + ") * " + UNIFORM_BLUR_SIZE + ";\n"
                + "  for (int i = 0; i < 9; i++) {\n"
                + "    blurCoordinates[i] = " + ATTRIBUTE_TEXCOORD + " + step * float(i - 4);\n"
                + "  }\n"
                + "}\n";
    }

    @Override
    public String getFragmentShader() {
        // The weights sum to 1.00, so flat regions keep their brightness and blurSize 0 returns
        // the input.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "varying vec2 blurCoordinates[9];\n"
                + "void main() {\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[0]) * 0.05;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[1]) * 0.09;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[2]) * 0.12;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[3]) * 0.15;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[4]) * 0.18;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[5]) * 0.15;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[6]) * 0.12;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[7]) * 0.09;\n"
                + "  sum += texture2D(" + UNIFORM_TEXTURE0 + ", blurCoordinates[8]) * 0.05;\n"
                + "  gl_FragColor = sum;\n"
                + "}\n";
    }
}

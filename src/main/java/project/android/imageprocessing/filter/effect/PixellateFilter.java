/*
 * Draws the input as a mosaic of flat-coloured blocks by snapping each texture coordinate to the
 * centre of its block. The fields are sent as uniforms on every passShaderValues. The setters mark
 * the filter dirty so a changed value gets redrawn.
 */
package project.android.imageprocessing.filter.effect;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Mosaic: the image in square blocks fractionalWidth of the width wide (aspectRatio is height
 * over width of the output, so the blocks stay square). With useNormal off the input passes
 * through unchanged.
 */
public class PixellateFilter extends BasicFilter {
    public static final String UNIFORM_FRACTIONAL_WIDTH = "fractionalWidthOfPixel";
    public static final String UNIFORM_ASPECT_RATIO = "aspectRatio";
    public static final String UNIFORM_ENABLED = "pixellateEnabled";

    /**
     * Block width as a fraction of texture width; 0.05 gives 20 blocks across, and 0 or less turns
     * the mosaic off in the shader.
     */
    public float fractionalWidth;
    public float aspectRatio;
    public boolean useNormal = true;
    public int fractionalWidthHandle;
    public int aspectRatioHandle;
    public int enabledHandle;

    public PixellateFilter(float fractionalWidth, float aspectRatio) {
        this.fractionalWidth = fractionalWidth;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Whether the mosaic is drawn (true) or the input is drawn as it is (false).
     */
    public void setUseNormal(boolean useNormal) {
        this.useNormal = useNormal;
        markAsDirty();
    }

    public void setFractionalWidth(float fractionalWidth) {
        this.fractionalWidth = fractionalWidth;
        markAsDirty();
    }

    @Override
    public String getFragmentShader() {
        // Example: fractionalWidth 0.05, aspect 1, uv.x 0.123 → floor(2.46) = 2 → 0.1 + 0.025 =
        // 0.125, the block centre. With aspectRatio 2 the vertical divisor is 0.025, which on an
        // image twice as tall as wide spans the same pixels as 0.05 does across.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform float " + UNIFORM_FRACTIONAL_WIDTH + ";\n"
                + "uniform float " + UNIFORM_ASPECT_RATIO + ";\n"
                + "uniform float " + UNIFORM_ENABLED + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  if (" + UNIFORM_ENABLED + " > 0.5 && " + UNIFORM_FRACTIONAL_WIDTH + " > 0.0) {\n"
                + "    vec2 sampleDivisor = vec2(" + UNIFORM_FRACTIONAL_WIDTH + ", " + UNIFORM_FRACTIONAL_WIDTH + " / " + UNIFORM_ASPECT_RATIO + ");\n"
                + "    uv = sampleDivisor * floor(uv / sampleDivisor) + 0.5 * sampleDivisor;\n"
                + "  }\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", uv);\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        fractionalWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_FRACTIONAL_WIDTH);
        aspectRatioHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ASPECT_RATIO);
        enabledHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ENABLED);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(fractionalWidthHandle, fractionalWidth);
        // A zero or negative ratio is sent as 1 so the shader never divides by zero.
        GLES20.glUniform1f(aspectRatioHandle, aspectRatio > 0f ? aspectRatio : 1f);
        // useNormal true sends 1 and draws the mosaic; false sends 0 and the shader samples the
        // input as it is.
        GLES20.glUniform1f(enabledHandle, useNormal ? 1f : 0f);
    }
}

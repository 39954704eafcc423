/*
 * Supplies one-texel sampling offsets to a two-pass shader: horizontal in pass 1, vertical in pass
 * 2. A subclass can therefore write a separable kernel once. Offsets are recomputed on each size
 * change and picked per pass from getCurrentPass.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

/**
 * A two-pass filter that samples neighbouring texels: pass 1 steps along x
 * (texelWidthOffset = 1 / width), pass 2 along y (texelHeightOffset = 1 / height).
 */
public class TwoPassMultiPixelFilter extends TwoPassFilter {
    public static final String UNIFORM_TEXELWIDTH = "texelWidthOffset";
    public static final String UNIFORM_TEXELHEIGHT = "texelHeightOffset";

    public float texelWidth;
    public float texelHeight;
    public int texelWidthHandle;
    public int texelHeightHandle;

    @Override
    public void handleSizeChange() {
        super.handleSizeChange();
        // Example: width 720 gives 1/720 ≈ 0.00139; a zero size gives 0 instead of dividing by
        // zero.
        texelWidth = getWidth() > 0 ? 1.0f / getWidth() : 0f;
        texelHeight = getHeight() > 0 ? 1.0f / getHeight() : 0f;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELWIDTH);
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELHEIGHT);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // The unused axis is set to 0 so each pass samples along one line only.
        if (getCurrentPass() == 1) {
            GLES20.glUniform1f(texelWidthHandle, texelWidth);
            GLES20.glUniform1f(texelHeightHandle, 0f);
        } else {
            GLES20.glUniform1f(texelWidthHandle, 0f);
            GLES20.glUniform1f(texelHeightHandle, texelHeight);
        }
    }
}

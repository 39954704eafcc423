/*
 * Dilates the red channel at half resolution. Each output pixel takes the largest red value among
 * 2r+1 samples, spaced one texel offset apart and centred on it, and writes that as a grey colour
 * with equal alpha. Both the requested radius and the output size are divided by downSample. The
 * radius is baked into the loop bound and also uploaded as the dilationRadius uniform in
 * passShaderValues.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.TwoPassMultiPixelFilter;

/**
 * a TwoPassMultiPixelFilter version of erosion/dilation
 */
public class DilationFilter extends TwoPassMultiPixelFilter {

    public int dilationRadius = 0;
    public final float downSample = 2.0f;

    public DilationFilter(int size) {
        super();
        setDilationRadius(size);
    }

    public DilationFilter() {
        super();
    }

    public void setDilationRadius(int radius) {
        // A request of 5 gives 5 / 2.0 = 2.5, truncated to 2, so 5 samples are taken. Negative
        // requests clamp to 0, which samples only the centre texel.
        int newRadius = Math.max(0, (int) (radius / downSample));
        // The loop bound is compiled into the shader, so a new radius builds the program again.
        if (newRadius != dilationRadius) {
            dilationRadius = newRadius;
            reInitialize();
        }
    }

    public int radiusHandle;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        radiusHandle = GLES20.glGetUniformLocation(programHandle, "dilationRadius");
    }

    @Override
    public String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D inputImageTexture0;\nvarying vec2 textureCoordinate;\nuniform float texelWidthOffset;\nuniform float texelHeightOffset;\nuniform int dilationRadius;\nvoid main(){\n   int dilationSize = dilationRadius * 2 + 1;\n   vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n   float maxValue = 0.0;\n   float cur = 0.0;\n   for(int i = 0; i < " + (dilationRadius * 2 + 1) + "; i++) {\n     cur = texture2D(inputImageTexture0, textureCoordinate + step * float(i - dilationRadius)).r;\n     maxValue = max(maxValue, cur);\n   }\n   gl_FragColor = vec4(maxValue);\n}\n";
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1i(radiusHandle, dilationRadius);
    }

    @Override
    public void updateSizeOnNewTextureReady(int width, int height) {
        // This is truncating division, so a 641 by 481 input renders at 320 by 240.
        setWidth((int) (width / downSample));
        setHeight((int) (height / downSample));
    }
}

/*
 * Blurs each pixel by averaging texture samples taken along the line through it and the image
 * center, weighting each sample by a Gaussian of its step index times its alpha. setBlurSize sets
 * the sample count and sigma together, initShaderHandles looks up the uniform locations once the
 * shader is built, and passShaderValues uploads them on each pass. The center is always (0.5, 0.5)
 * and size is always 1.0, so only radius and sigma change the result.
 */
package com.talvetra.camerax.media.filter.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class ZoomBlurFilter extends BasicFilter implements IBackgroundBlurFilter {
    public final String KEY_CENTER = "center";
    public int mCenterHandle = 0;

    public final String KEY_RADIUS = "radius";
    public int mRadiusHandle = 0;
    /**
     * Default of 12 matches a blur factor of 1, as returned by getBlurSize.
     */
    public float mRadius = 12;

    public final String KEY_SIGMA = "sigma";
    public int mSigmaHandle = 0;
    public float mSigma = 3;

    public final String KEY_SIZE = "size";
    public int mSizeHandle = 0;

    /**
     * 模糊因子，即模糊半径与12的比值
     */
    public float getBlurSize() {
        // Inverse of setBlurSize: a radius of 6 gives 0.5.
        return mRadius / 12;
    }

    @Override
    public String getFragmentShader() {
        // Each step i samples at textureCoordinate + i*offset, where offset is (center -
        // coord)*size/100. For a pixel at (0.0, 0.5) the offset is (0.005, 0), so radius 12 spans
        // x from -0.06 to 0.06, on both sides of the pixel. Dividing by totalWeight normalizes the
        // weights, and the output alpha is forced to 1.0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform int radius;\n" +
                "uniform float sigma;\n" +
                "uniform float size;\n" +
                "\n" +
                gaussianDistributionPDF() +
                "\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture" + 0 + ", textureCoordinate);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 offset = vec2(1.0 / "+100+".0) * (center - textureCoordinate) * vec2(size);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int i = -radius; i <= radius; i++) {\n" +
                "        float distribution = gaussianDistributionPDF(float(i), sigma);\n" +
                "        vec2 coordinate = textureCoordinate + vec2(float(i), float(i)) * offset;\n" +
                "        vec4 c = texture2D(inputImageTexture" + 0 + ", coordinate);\n" +
                "        float weight = distribution * c.a;\n" +
                "        totalWeight += weight;\n" +
                "        color += (c.rgb * vec3(weight));\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n";
    }

    /**
     * Normal density formula; its constant factor cancels in the shader's division by totalWeight.
     */
    private String gaussianDistributionPDF() {
        return "float gaussianDistributionPDF(float x, float sigma) {\n" +
                "    return 1.0 / sqrt(2.0 * 3.14159265358979 * sigma * sigma) * exp((-x * x) / (2.0 * sigma * sigma));\n" +
                "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // Uniform names must match the declarations in getFragmentShader.
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER);
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS);
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA);
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mCenterHandle,0.5f,0.5f);
        // The cast truncates: blurSize 0.05 gives mRadius 0.6, which is sent as 0, and the shader
        // then returns the pixel unblurred.
        GLES20.glUniform1i(mRadiusHandle, (int) mRadius);
        GLES20.glUniform1f(mSigmaHandle, mSigma);
        GLES20.glUniform1f(mSizeHandle, 1.0f);
    }

    /**
     * 设置高斯模糊范围
     * @param blurSize 模糊因子, 模糊半径为其12倍
     */
    @Override
    public void setBlurSize(float blurSize) {
        // Sigma stays a quarter of the radius: blurSize 1 gives radius 12 and sigma 3, and 0.5
        // gives 6 and 1.5.
        mRadius = 12 * blurSize;
        mSigma = mRadius / 4;
    }
}

/*
 * Blurs each fragment along the line joining it to the image centre. The shader sums samples at
 * steps from -radius to radius along that line, weights each by a Gaussian of its step index and
 * by its alpha, and divides by the total weight. setBlurSize derives both radius and sigma from
 * one value, and passShaderValues uploads them with centre (0.5, 0.5) and size 1.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class ZoomBlurFilter extends BasicFilter {
    public final String KEY_CENTER = "center";
    public int mCenterHandle = 0;
    public final String KEY_RADIUS = "radius";
    public int mRadiusHandle = 0;
    /**
     * The defaults 12 and 3 match setBlurSize(1).
     */
    public float mRadius = 12.0f;
    public final String KEY_SIGMA = "sigma";
    public int mSigmaHandle = 0;
    public float mSigma = 3.0f;
    public final String KEY_SIZE = "size";
    public int mSizeHandle = 0;

    /**
     * Inverse of setBlurSize, so the default reads back as 1.0.
     */
    public float getBlurSize() {
        return mRadius / 12.0f;
    }

    @Override
    public String getFragmentShader() {
        // The step offset is (center - coordinate) * size / 100: a fragment at (0.1, 0.5) moves
        // 0.004 per step, reaching ±0.048 at i = ±12. A radius of 0 returns the input sample
        // unchanged, which also skips the Gaussian with sigma 0.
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
                "    vec2 textureCoordinate = " + "textureCoordinate" + ";\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = texture2D(" + "inputImageTexture" + 0 +", textureCoordinate);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 offset = vec2(1.0 / 100.0) * (center - textureCoordinate) * vec2(size);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int i = -radius; i <= radius; i++) {\n" +
                "        float distribution = gaussianDistributionPDF(float(i), sigma);\n" +
                "        vec2 coordinate = textureCoordinate + vec2(float(i), float(i)) * offset;\n" +
                "        vec4 c = texture2D(" + "inputImageTexture" + 0 + ", coordinate);\n" +
                "        float weight = distribution * c.a;\n" +
                "        totalWeight += weight;\n" +
                "        color += (c.rgb * vec3(weight));\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n";
    }

    private String gaussianDistributionPDF() {
        return "float gaussianDistributionPDF(float x, float sigma) {\n" +
                "    return 1.0 / sqrt(2.0 * 3.14159265358979 * sigma * sigma) * exp((-x * x) / (2.0 * sigma * sigma));\n" +
                "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER);
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS);
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA);
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f);
        // The radius is truncated to an int, so a blurSize below 1/12 gives 0 and takes the
        // pass-through path.
        GLES20.glUniform1i(mRadiusHandle, (int) mRadius);
        GLES20.glUniform1f(mSigmaHandle, mSigma);
        GLES20.glUniform1f(mSizeHandle, 1.0f);
    }

    public void setBlurSize(float blurSize) {
        // Sigma stays a quarter of the radius: blurSize 0.5 gives radius 6 and sigma 1.5.
        mRadius = blurSize * 12.0f;
        mSigma = mRadius / 4;
    }
}

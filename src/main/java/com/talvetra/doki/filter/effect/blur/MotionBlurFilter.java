/*
 * Blurs the input along one direction by averaging evenly spaced texels weighted by their alpha.
 * The blur size is stored as a radius in texels (size × 16). Each frame, passShaderValues sends
 * the whole-texel radius, a fixed direction and the output size, so the shader can step one texel
 * at a time.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class MotionBlurFilter extends BasicFilter {

    public final String KEY_RADIUS = "radius";
    public int mRadiusHandle = 0;
    /**
     * The default radius of 16 corresponds to blur size 1.
     */
    public float mRadius = 16.0f;
    public final String KEY_TEXEL_OFFSET = "texelOffset";
    public int mTexelOffsetHandle = 0;
    public final String KEY_WIDTH = "width";
    public int mWidthHandle = 0;
    public final String KEY_HEIGHT = "height";
    public int mHeightHandle = 0;

    public float getBlurSize() {
        return mRadius / 16.0f;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS);
        mTexelOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXEL_OFFSET);
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH);
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // The radius is truncated: blur size 0.03 gives 0.48, which is sent as 0, and the shader
        // then passes the input through.
        GLES20.glUniform1i(mRadiusHandle, (int) mRadius);
        // A quarter-turn angle gives a direction of about (1, 0), so the samples step along x
        // only.
        double angle = Math.PI / 2.0;
        float sin = (int) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        GLES20.glUniform2f(mTexelOffsetHandle, sin, cos);
        GLES20.glUniform1f(mWidthHandle, width);
        GLES20.glUniform1f(mHeightHandle, height);
    }


    public void setBlurSize(float blurSize) {
        mRadius = blurSize * 16.0f;
    }

    @Override
    public String getFragmentShader() {
        // For radius r the loop takes 2r + 1 samples, for example 17 at radius 8, each one texel
        // apart. The colours are weighted by alpha and divided by the summed alpha, and the output
        // alpha is forced to 1.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int radius;\n" +
                "uniform vec2 texelOffset;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).rgb, 1.0);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 stepOffset = vec2(1.0 / width, 1.0 / height);\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int i = -radius; i <= radius; i++) {\n" +
                "        vec2 coordinate = textureCoordinate + stepOffset * vec2(float(i)) * texelOffset;\n" +
                "        vec4 c = texture2D(inputImageTexture0, coordinate);\n" +
                "        totalWeight += c.a;\n" +
                "        color += (c.rgb * c.a);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n";
    }
}

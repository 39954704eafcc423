/*
 * Renders the input as a mosaic of square cells separated by grey grid lines. initShaderHandles
 * looks up three uniforms in the linked program, and on each draw passShaderValues uploads the
 * cell size and the filter's width and height. The shader uses the width and height to map each
 * fragment into pixel space.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class QuadPixelFilter extends BasicFilter {
    public final String KEY_PIXEL_SIZE = "pixelSize";
    public int mPixelSizeHandle = 0;
    public final String KEY_TEXTURE_WIDTH = "textureWidth";
    public int mTextureWidthHandle = 0;
    public final String KEY_TEXTURE_HEIGHT = "textureHeight";
    public int mTextureHeightHandle = 0;

    /**
     * Cell edge length in pixels, used for both axes. It stays 1.0 until setBlurSize is called.
     */
    public float mBlurSize = 1.0f;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mPixelSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_PIXEL_SIZE);
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH);
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mPixelSizeHandle, mBlurSize, mBlurSize);
        GLES20.glUniform1f(mTextureWidthHandle, width);
        GLES20.glUniform1f(mTextureHeightHandle, height);
    }

    @Override
    public String getFragmentShader() {
        // A fragment whose pixel-space x or y is an exact multiple of the cell size is painted
        // grey 0.4. Any other fragment samples the centre of its cell: with cells of 25 and x =
        // 37, floor(37/25)*25 + 12.5 = 37.5, which is then divided by the width.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 pixelSize;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 r = vec2(textureWidth, textureHeight);\n" +
                "    vec2 co = textureCoordinate * r;\n" +
                "    if (any(bvec2(mod(co.x, pixelSize.x) == 0.0, mod(co.y, pixelSize.y) == 0.0))) {\n" +
                "        gl_FragColor = vec4(vec3(0.4), 1.0);\n" +
                "    } else {\n" +
                "        vec2 tc = (floor(vec2(co) / vec2(pixelSize)) * vec2(pixelSize) + vec2(pixelSize) / 2.0) / r;\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, tc);\n" +
                "    }\n" +
                "}\n";
    }

    public void setBlurSize(float blurSize) {
        // A blurSize of 1 gives 25-pixel cells and 0.2 gives 5.
        this.mBlurSize = blurSize * 25;
    }

}

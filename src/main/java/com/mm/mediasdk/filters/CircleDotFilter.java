/*
 * Renders the input image as a grid of round dots. The fragment shader splits pixel space into
 * cells of iScale size and shifts every odd column down by half a cell. Each pixel inside a circle
 * of radius 0.45 × scale.x takes the colour sampled at its cell centre; every other pixel is
 * white. initShaderHandles looks up both uniforms once the program exists, and passShaderValues
 * uploads the output size and current scale before each draw.
 */
package com.mm.mediasdk.filters;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class CircleDotFilter extends BasicFilter {

    public int mResolutionHandler;
    public int mScaleHandler;
    /**
     * Cell size in output pixels, 12×12 by default.
     */
    public PointF mScale = new PointF(12, 12);

    public static final String RESOLUTION = "iResolution";
    public static final String SCALE = "iScale";


    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mResolutionHandler = GLES20.glGetUniformLocation(programHandle, RESOLUTION);
        mScaleHandler = GLES20.glGetUniformLocation(programHandle, SCALE);
    }

    @Override
    public String getFragmentShader() {
        // Worked example with scale 12 and pixel (30,17): col = 2 is even, row = floor(17/12) = 1,
        // samplePos = (6+24, 6+12) = (30,18). The distance is 1, which is within r = 5.4, so the
        // pixel takes that texel. For odd columns, row rounds (y+6)/12 and samplePos.y has no
        // half-cell offset, which staggers the dots.
        return " precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture0;\n" +
                " uniform highp vec2  iResolution ;\n" +
                " uniform highp vec2 iScale ;\n" +
                " void main() {\n" +
                "   highp vec2 currentTextureCoordinate = textureCoordinate * iResolution ;\n" +
                "   int col = int(floor(currentTextureCoordinate.x / iScale.x)) ;\n" +
                "   bool flag =  int(mod(float(col) , float(2))) == int(0) ;\n"+
                "   int row = flag ? int(floor(currentTextureCoordinate.y / iScale.y)) : int((currentTextureCoordinate.y + iScale.y * 0.5) / iScale.y);\n" +
                "   highp vec2 samplePos;\n" +
                "   samplePos.x = iScale.x * 0.5 + iScale.x * float(col);\n" +
                "   samplePos.y = flag ? (iScale.y * 0.5 + iScale.y * float(row)) : iScale.y * float(row);\n" +
                "   float r = iScale.x * 0.45;\n" +
                "   bool inner = distance(currentTextureCoordinate, samplePos) <= r;\n" +
                "   gl_FragColor = inner ?  texture2D(inputImageTexture0,samplePos/iResolution) : vec4(1,1,1,1);\n" +
                "   ;\n" +
                " }";
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mResolutionHandler, getWidth(), getHeight());
        GLES20.glUniform2f(mScaleHandler, mScale.x, mScale.y);
    }

    /**
     * Keeps the caller's PointF itself, and it is read at the next passShaderValues.
     */
    public void setScale(PointF scale) {
        mScale = scale;
    }
}

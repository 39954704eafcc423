/*
 * Builds LinearGradient shaders over a width×height area held in fields, with a tile mode that
 * defaults to CLAMP. Width and height must be set before a shader is requested. The boolean
 * overloads run the gradient through the middle of the area, top to bottom or left to right. The
 * angle overloads run from the top-left corner to the right edge. Every overload ends in one of
 * the two coordinate-based methods that construct the LinearGradient.
 */
package com.tellavo.zao.recorder.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.annotation.FloatRange;

public class GradientShaderHelper {
    public int width, height;
    public Shader.TileMode mode;

    public GradientShaderHelper() {
        this.mode = Shader.TileMode.CLAMP;
    }

    public int getHeight() {
        return height;
    }

    public Shader getLinearGradient(int[] colors, float[] pos, boolean isVertical) {
        if (isVertical) {
            // width >> 1 halves the width, so width 300 gives x = 150, and the gradient runs down
            // that center column from y = 0 to y = height.
            return getLinearGradient(width >> 1, 0, width >> 1, height, colors, pos);
        } else {
            return getLinearGradient(0, height >> 1, width, height >> 1, colors, pos);
        }
    }

    public Shader getLinearGradient(float x0, float y0, float x1, float y1, int[] colors, float[] pos) {
        return new LinearGradient(x0, y0, x1, y1, colors, pos, mode);
    }

    public Shader getLinearGradient(int startColor, int endColor, boolean isVertical) {
        if (isVertical) {
            return getLinearGradient(width >> 1, 0, width >> 1, height, startColor, endColor);
        } else {
            return getLinearGradient(0, height >> 1, width, height >> 1, startColor, endColor);
        }
    }

    public Shader getLinearGradient(float x0, float y0, float x1, float y1,
                                    int startColor, int endColor) {
        return new LinearGradient(x0, y0, x1, y1, startColor, endColor, mode);
    }

    public Shader getLinearGradient(int[] colors, float[] pos, @FloatRange(from = -90.0, to = 90.0) float angle) {
        // The end point is (width, width·tan(angle)); width 200 at 45° gives (200, 200), and a
        // negative angle points upward. Near ±90° the tangent becomes very large.
        float y = (float) (width * Math.tan(Math.toRadians(angle)));
        return getLinearGradient(0, 0, width, y, colors, pos);
    }

    public Shader getLinearGradient(int startColor, int endColor, @FloatRange(from = -90.0, to = 90.0) float angle) {
        float y = (float) (width * Math.tan(Math.toRadians(angle)));
        return getLinearGradient(0, 0, width, y, startColor, endColor);
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMode(Shader.TileMode mode) {
        this.mode = mode;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

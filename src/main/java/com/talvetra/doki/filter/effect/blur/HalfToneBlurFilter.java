/*
 * Renders the input as a rotated halftone dot screen. The fragment shader is built from GLSL
 * helpers: samplePosition snaps a pixel to the centre of its screen cell, halftoneIntensityRGB
 * measures how much of the pixel a dot sized by the cell colour covers, and neighborSamplePosition
 * finds an adjacent cell so that its overlapping dot is counted too. Each frame, passShaderValues
 * sends the cell scale from setBlurSize, the three channel angles, whether those angles share one
 * screen, and the output size in pixels.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import app.util.CommonUtils;

import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.BasicFilter;

public class HalfToneBlurFilter extends BasicFilter {

    public final String KEY_SCALE = "scale";
    public int mScaleHandle = 0;
    public final String KEY_ANGLES = "angles";
    public int mAnglesHandle = 0;
    public final String KEY_SINGLE_ANGLE_MODE = "singleAngleMode";
    public int mSingleAngleModeHandle = 0;
    public final String KEY_TEXTURE_WIDTH = "textureWidth";
    public int mTextureWidthHandle = 0;
    public final String KEY_TEXTURE_HEIGHT = "textureHeight";
    public int mTextureHeightHandle = 0;

    /**
     * π/4 as a float. It is the default angle for all three channels, so the defaults select
     * single-angle mode.
     */
    public final float M_PI_4 = 0.78539818f;

    public float[] mAngles = {M_PI_4, M_PI_4, M_PI_4, 0};
    public boolean isSingleAngleMode = false;
    public float mScale = 1.0f;

    @Override
    public String getFragmentShader() {
        StringBuilder builder = CommonUtils.newBuilderString("precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float scale;\n" +
                "uniform vec4 angles;\n" +
                "uniform int singleAngleMode;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n");
        // The helper functions have to appear in the GLSL source before main, because main calls
        // them.
        builder.append(FilterMethodHelper.INSTANCE.cxrotm());
        builder.append(samplePosition());
        builder.append(halftoneIntensityRGB());
        builder.append(neighborSamplePosition());
        builder.append("\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(");
        builder.append("inputImageTexture");
        builder.append(0);
        builder.append(", ");
        // Scale 7.0 is the value sent for blur size 0, so that case returns the unprocessed
        // colour. Otherwise main shadows textureCoordinate with the same position in pixels, so
        // the helpers work in pixel units and divide by textureSize only when sampling.
        CommonUtils.appendFourStrings(builder, "textureCoordinate",
                ");\n" +
                        "    if (scale == 7.0) {\n" +
                        "        gl_FragColor = textureColor;\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    vec2 textureSize = vec2(textureWidth, textureHeight);\n" +
                        "    vec2 textureCoordinate = ",
                "textureCoordinate",
                " * textureSize;\n" +
                        "    vec3 intensityRGB;\n" +
                        "    vec3 intensityNeighborRGB;\n" +
                        "    if (singleAngleMode == 1) {\n" +
                        "        mat2 m = cxrotm(angles.x);\n" +
                        "        vec2 samplePos = samplePosition(textureCoordinate, m, scale);\n" +
                        "        intensityRGB = halftoneIntensityRGB(textureCoordinate, samplePos, scale, ");
        // In single-angle mode all channels share one screen, so one sample position and one
        // neighbour give all three intensities. Otherwise each channel has its own matrix and
        // keeps only its own component from each call.
        builder.append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight);\n" +
                        "        intensityNeighborRGB = halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePos, scale, m), scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight);\n" +
                        "    } else {\n" +
                        "        mat2 mr = cxrotm(angles.x);\n" +
                        "        mat2 mg = cxrotm(angles.y);\n" +
                        "        mat2 mb = cxrotm(angles.z);\n" +
                        "        vec2 samplePositionR = samplePosition(textureCoordinate, mr, scale);\n" +
                        "        vec2 samplePositionG = samplePosition(textureCoordinate, mg, scale);\n" +
                        "        vec2 samplePositionB = samplePosition(textureCoordinate, mb, scale);\n" +
                        "        intensityRGB = vec3(halftoneIntensityRGB(textureCoordinate, samplePositionR, scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).r,\n" +
                        "                            halftoneIntensityRGB(textureCoordinate, samplePositionG, scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).g,\n" +
                        "                            halftoneIntensityRGB(textureCoordinate, samplePositionB, scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).b);\n" +
                        "        intensityNeighborRGB = vec3(halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionR, scale, mr), scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).r,\n" +
                        "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionG, scale, mg), scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).g,\n" +
                        "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionB, scale, mb), scale, ")
                .append("inputImageTexture").append(0)
                .append(", textureWidth, textureHeight).b);\n");
        builder.append("    }\n");
        // Each channel's coverage by its own dot and by the neighbour's dot is combined as (1 -
        // a)(1 - b), so a pixel stays 1 only where neither dot reaches. For example, coverages 0.5
        // and 0.25 give 0.375. Alpha is copied from the input.
        builder.append("    vec3 i = (1.0 - intensityRGB) * (1.0 - intensityNeighborRGB);\n" +
                "    gl_FragColor = vec4(vec3(i), textureColor.a);\n" +
                "}\n");
        return builder.toString();
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mScaleHandle = GLES20.glGetUniformLocation(programHandle, "scale");
        mAnglesHandle = GLES20.glGetUniformLocation(programHandle, KEY_ANGLES);
        mSingleAngleModeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SINGLE_ANGLE_MODE);
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH);
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // Single-angle mode is derived each frame from exact float equality of the first three
        // angles. The fourth angle is sent, but the shader never reads it.
        isSingleAngleMode = mAngles[0] == mAngles[1] && mAngles[1] == mAngles[2];
        // Blur size maps linearly to the cell size in pixels. Size 0 gives 7, which the shader
        // treats as pass-through, and size 1 gives 10.
        GLES20.glUniform1f(mScaleHandle, 7.0f + mScale * 3.0f);
        GLES20.glUniform4f(mAnglesHandle, mAngles[0], mAngles[1], mAngles[2], mAngles[3]);
        GLES20.glUniform1i(mSingleAngleModeHandle, isSingleAngleMode ? 1 : 0);
        // The output size lets the shader convert between pixels and texture coordinates.
        GLES20.glUniform1f(mTextureWidthHandle, width);
        GLES20.glUniform1f(mTextureHeightHandle, height);
    }


    /**
     * The value is only stored and takes effect on the next passShaderValues.
     */
    public void setBlurSize(float blurSize) {
        mScale = blurSize;
    }

    private String samplePosition() {
        // The position is multiplied by m on the left, snapped to the cell grid with mod, moved by
        // half a cell, then multiplied by m on the right to give the cell centre. With m the
        // identity and scale 10, pixel (23, 47) snaps to (20, 40) and becomes (25, 45).
        return "vec2 samplePosition(vec2 textureCoordinate, mat2 m, float scale) {\n" +
                "    vec2 rotatedTextureCoordinate = m * textureCoordinate;\n" +
                "    return (rotatedTextureCoordinate - mod(rotatedTextureCoordinate, vec2(scale)) + scale * 0.5) * m;\n" +
                "}\n";
    }

    private String halftoneIntensityRGB() {
        // The colour is read at the cell centre. Dot diameter is scale × 1.414214 × (1 − colour),
        // so black spans the cell diagonal and white gives no dot. Four points a quarter pixel
        // from the position are tested against radius d/2, and each point inside adds 0.25. For
        // scale 10 and channel 0.5, d ≈ 7.07 and the radius ≈ 3.54.
        return "vec3 halftoneIntensityRGB(vec2 textureCoordinate, vec2 samplePos, float scale, sampler2D sourceTexture, float width, float height) {\n" +
                "    vec2 textureSize = vec2(width, height);\n" +
                "    vec4 textureColor = texture2D(sourceTexture, samplePos / textureSize);\n" +
                "    vec3 c = textureColor.rgb;\n" +
                "    vec3 d = scale * 1.414214 * (1.0 - c);\n" +
                "    float d1 = distance(textureCoordinate + vec2(-0.25), samplePos);\n" +
                "    float d2 = distance(textureCoordinate + vec2(0.25, -0.25), samplePos);\n" +
                "    float d3 = distance(textureCoordinate + vec2(-0.25, 0.25), samplePos);\n" +
                "    float d4 = distance(textureCoordinate + vec2(0.25), samplePos);\n" +
                "    return vec3(dot(vec4(d1 < d.r / 2.0, d2 < d.r / 2.0, d3 < d.r / 2.0, d4 < d.r / 2.0), vec4(0.25)),\n" +
                "                dot(vec4(d1 < d.g / 2.0, d2 < d.g / 2.0, d3 < d.g / 2.0, d4 < d.g / 2.0), vec4(0.25)),\n" +
                "                dot(vec4(d1 < d.b / 2.0, d2 < d.b / 2.0, d3 < d.b / 2.0, d4 < d.b / 2.0), vec4(0.25)));\n" +
                "}\n";
    }

    private String neighborSamplePosition() {
        // p is the offset from the cell centre, multiplied by m on the right. The two diagonals
        // split p's plane into four regions, each picking one axis direction. The neighbour is one
        // scale step from the centre along m times that direction.
        return "vec2 neighborSamplePosition(vec2 textureCoordinate, vec2 samplePosition, float scale, mat2 m) {\n" +
                "    vec2 p = (textureCoordinate - samplePosition) * m;\n" +
                "    vec2 direction = (p.y > p.x) ? (-p.x > p.y ? vec2(-1.0, 0.0) : vec2(0.0, 1.0)) : (-p.y > p.x ? vec2(0.0, -1.0) : vec2(1.0, 0.0));\n" +
                "    return samplePosition + (m * direction) * scale;\n" +
                "}\n";
    }
}

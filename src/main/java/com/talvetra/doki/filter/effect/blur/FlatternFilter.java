/*
 * Composites a sharp frame over a blurred one using a segmentation mask: input 0 is the original,
 * input 1 is the blurred copy, and the mask is a luminance texture on unit 2. setMMCVInfo builds
 * or updates the mask right away and ignores null. The fragment shader gives the original pixel an
 * alpha taken from the mask's red channel and blends it over the blurred pixel with a normalBlend
 * function supplied by FilterMethodHelper.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import app.util.CommonUtils;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.MultiInputFilter;

public class FlatternFilter extends MultiInputFilter implements FaceDetectInterface {
    public final String KEY_MASK_COMPONENT = "maskComponent";
    public final String KEY_TYPE = "type";
    public final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    public int realHeight;
    public int realWidth;
    public int mMaskTextureHandle = 0;
    public int mMaskComponentHandle = 0;
    public int mUsesOneMinusMaskValueHandle = 0;
    public int mTypeHandle = 0;
    public MMParamsInfo mParams = new MMParamsInfo(4);
    public MMFrameInfo mMmcvFrame = new MMFrameInfo();
    /**
     * Zero until the first loadTexture call creates the mask; later frames upload into the same
     * id, and destroy deletes it and resets it to zero.
     */
    public int mMaskTexture = 0;

    public FlatternFilter() {
        super(2);
        this.realWidth = 0;
        this.realHeight = 0;
    }

    private void loadTexture(MMCVInfo mMCVInfo) {
        // mask dimensions follow the frame's restore rotation
        int height = mMCVInfo.height;
        int width = mMCVInfo.width;
        // Example: restoreDegree 0 gives 0, so a frame of width 640 and height 480 passes height
        // 640 and width 480; 90 gives 1 and keeps them; a quotient outside 0 to 3 returns and
        // keeps the old mask.
        int quarterTurns = mMCVInfo.restoreDegree / 90;
        if (quarterTurns == 0 || quarterTurns == 2) {
            height = mMCVInfo.width;
            width = mMCVInfo.height;
        } else if (quarterTurns != 1 && quarterTurns != 3) {
            return;
        }
        // Reuses the frame descriptor across calls, so each call overwrites the data, the sizes
        // and the row step, set equal to the width, before SegmentHelper computes the mask bytes.
        this.mMmcvFrame.setFormat(17);
        this.mMmcvFrame.setDataPtr(mMCVInfo.frameData);
        this.mMmcvFrame.setDataLen(mMCVInfo.frameData.length);
        this.mMmcvFrame.setWidth(mMCVInfo.getWidth());
        this.mMmcvFrame.setHeight(mMCVInfo.getHeight());
        this.mMmcvFrame.setStep_(mMCVInfo.getWidth());
        this.mParams.setFlipedShow(SegmentHelper.is_front_camera);
        this.mParams.setRotateDegree(SegmentHelper.rotate_degree);
        this.mParams.setRestoreDegree(SegmentHelper.restore_degree);
        byte[] process = SegmentHelper.process(this.mMmcvFrame, this.mParams);
        int maskTexture = this.mMaskTexture;
        if (maskTexture == 0) {
            this.mMaskTexture = TextureHelper.byteToLuminanceTexture(process, height, width);
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(maskTexture, process, height, width);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        int maskTexture = this.mMaskTexture;
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
            this.mMaskTexture = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        StringBuilder newBuilderString = CommonUtils.newBuilderString("precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nuniform sampler2D inputImageTexture2;\nvarying vec2 textureCoordinate;\nuniform int maskComponent;\nuniform float usesOneMinusMaskValue;\nuniform int type;\n\n");
        // main calls normalBlend, which the header text does not declare, so the string from
        // normalBlendGroup must define it for the shader to compile.
        newBuilderString.append(FilterMethodHelper.INSTANCE.normalBlendGroup());
        newBuilderString.append("\nvoid main() {\n    vec4 color = texture2D(");
        newBuilderString.append("inputImageTexture0");
        newBuilderString.append(", ");
        newBuilderString.append("textureCoordinate");
        newBuilderString.append(");\n    vec4 blurred = texture2D(");
        newBuilderString.append("inputImageTexture");
        newBuilderString.append(1);
        // The mask is read with y flipped when type is 0 and unflipped otherwise.
        CommonUtils.appendFourStrings(newBuilderString, ", ", "textureCoordinate", ");\n    vec4 maskColor;\n    if (type == 0) {\n        maskColor = texture2D(", "inputImageTexture");
        // The flag is inverted here: usesOneMinusMaskValue 0.0 yields one minus the mask and any
        // other value yields the mask itself, the reverse of BlurCombineFilter's shader.
        return CommonUtils.appendThreeStrings(newBuilderString.append(2).append(", vec2(").append("textureCoordinate").append(".x, 1.0 - ").append("textureCoordinate").append(".y));\n    } else {\n        maskColor = texture2D(").append("inputImageTexture").append(2), ", ", "textureCoordinate", ");\n    }\n    float mask = 0.0;\n    if (usesOneMinusMaskValue == 0.0) {\n        mask = 1.0 - maskColor[maskComponent];\n    } else {\n        mask = maskColor[maskComponent];\n    }\n    gl_FragColor = normalBlend(blurred, vec4(color.rgb, mask));\n}\n");
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        this.mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        this.mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        this.mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        this.mTypeHandle = GLES20.glGetUniformLocation(programHandle, "type");
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // With type 0 and the flag at 1.0, a mask red value of 0.8 gives the original an alpha of
        // 0.8 over the blurred pixel.
        GLES20.glUniform1i(this.mTypeHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mMaskTexture);
        GLES20.glUniform1i(this.mMaskTextureHandle, 2);
        GLES20.glUniform1i(this.mMaskComponentHandle, 0);
        GLES20.glUniform1f(this.mUsesOneMinusMaskValueHandle, 1.0f);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mMCVInfo) {
        // Null leaves the last mask in place.
        if (mMCVInfo == null) {
            return;
        }
        loadTexture(mMCVInfo);
    }
}

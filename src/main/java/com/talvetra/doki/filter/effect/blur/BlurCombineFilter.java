/*
 * Turns a segmentation mask into the alpha channel of its single input: the output is the input's
 * RGB, with alpha taken from a luminance mask texture on unit 1. setMMCVInfo builds or updates the
 * mask at once, and a null argument keeps the previous mask. passShaderValues fixes the uniforms
 * to type 0, component 0 and usesOneMinusMaskValue 1.0, so alpha is one minus the mask's red
 * value, read with y flipped.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.BasicFilter;

public class BlurCombineFilter extends BasicFilter implements FaceDetectInterface {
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
     * Zero until the first loadTexture call creates a texture; later calls upload into the same
     * id, and destroy deletes it and resets it to zero.
     */
    public int mMaskTexture = 0;

    public BlurCombineFilter() {
        this.realWidth = 0;
        this.realHeight = 0;
    }

    private void loadTexture(MMCVInfo mMCVInfo) {
        // mask dimensions follow the frame's restore rotation
        int height = mMCVInfo.height;
        int width = mMCVInfo.width;
        // Example: restoreDegree 180 gives 2, so width and height swap; 270 gives 3 and keeps
        // them; any quotient outside 0 to 3 returns and leaves the old mask in place.
        int quarterTurns = mMCVInfo.restoreDegree / 90;
        if (quarterTurns == 0 || quarterTurns == 2) {
            height = mMCVInfo.width;
            width = mMCVInfo.height;
        } else if (quarterTurns != 1 && quarterTurns != 3) {
            return;
        }
        // Refills the shared frame descriptor with this frame's bytes, sizes and a row step equal
        // to the width, then takes facing and rotations from SegmentHelper's static fields.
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
    public void initShaderHandles() {
        super.initShaderHandles();
        this.mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        this.mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        this.mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        this.mTypeHandle = GLES20.glGetUniformLocation(programHandle, "type");
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // Type 0 samples the mask with y flipped, and with the one-minus flag at 1.0 a mask red
        // value of 0.8 gives alpha 0.2.
        GLES20.glUniform1i(this.mTypeHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mMaskTexture);
        GLES20.glUniform1i(this.mMaskTextureHandle, 1);
        GLES20.glUniform1i(this.mMaskComponentHandle, 0);
        GLES20.glUniform1f(this.mUsesOneMinusMaskValueHandle, 1.0f);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mMCVInfo) {
        // Null is ignored, so the last mask built stays bound.
        if (mMCVInfo == null) {
            return;
        }
        loadTexture(mMCVInfo);
    }

    @Override
    public String getFragmentShader() {
        return "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nvarying vec2 textureCoordinate;\nuniform int maskComponent;\nuniform float usesOneMinusMaskValue;\nuniform int type;\nvoid main() {\n    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n    vec4 maskColor;\n    if (type == 0) {\n        maskColor = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n    } else {\n        maskColor = texture2D(inputImageTexture1, textureCoordinate);\n    }\n    float mask;\n    if (usesOneMinusMaskValue == 0.0) {\n        mask = maskColor[maskComponent];\n    } else {\n        mask = 1.0 - maskColor[maskComponent];\n    }\n    gl_FragColor = vec4(color.rgb, mask);\n}\n";
    }
}

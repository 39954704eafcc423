/*
 * Blends a sharp frame and a blurred frame through a segmentation mask: input 0 is the original,
 * input 1 is the blurred copy, and the mask is a luminance texture on unit 2. setMMCVInfo only
 * stores the latest frame info, and each newTextureReady call rebuilds the mask from it before the
 * base class draws. The shader mixes blur and original by the mask's red channel, so 1.0 shows the
 * original pixel and 0.0 shows the blurred one.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BackgroundBlurFilter extends MultiInputFilter implements FaceDetectInterface {
    public int realHeight;
    public int realWidth;
    public MMParamsInfo mParams = new MMParamsInfo(4);
    public MMCVInfo mMmcvInfo = null;
    public MMFrameInfo mMmcvFrame = new MMFrameInfo();
    /**
     * Zero means no mask texture exists yet; loadTexture creates one on first use and reuses the
     * id afterwards, and destroy resets it to zero.
     */
    public int mMaskTexture = 0;
    public int mMaskTextureHandle = 0;

    public BackgroundBlurFilter() {
        super(2);
        this.realWidth = 0;
        this.realHeight = 0;
    }

    private void loadTexture() {
        MMCVInfo mMCVInfo = this.mMmcvInfo;
        if (mMCVInfo == null) {
            return;
        }
        // mask dimensions follow the frame's restore rotation
        int height = mMCVInfo.height;
        int width = this.mMmcvInfo.width;
        // Example: restoreDegree 0 or 180 gives 0 or 2, so a frame of width 640 and height 480
        // yields height 640 and width 480; 90 or 270 keep them; 360 gives 4 and returns without
        // updating the mask.
        int quarterTurns = this.mMmcvInfo.restoreDegree / 90;
        if (quarterTurns == 0 || quarterTurns == 2) {
            height = this.mMmcvInfo.width;
            width = this.mMmcvInfo.height;
        } else if (quarterTurns != 1 && quarterTurns != 3) {
            return;
        }
        // Refills the descriptor each call with the frame bytes and a row step equal to the width;
        // facing and rotations come from SegmentHelper's static fields, which the other mask
        // filters share.
        this.mMmcvFrame.setFormat(17);
        this.mMmcvFrame.setDataPtr(this.mMmcvInfo.frameData);
        this.mMmcvFrame.setDataLen(this.mMmcvInfo.frameData.length);
        this.mMmcvFrame.setWidth(this.mMmcvInfo.getWidth());
        this.mMmcvFrame.setHeight(this.mMmcvInfo.getHeight());
        this.mMmcvFrame.setStep_(this.mMmcvInfo.getWidth());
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
        if (this.mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.mMaskTexture}, 0);
            this.mMaskTexture = 0;
        }
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        this.mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
    }

    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer filter, boolean z) {
        // Rebuilds the mask on every incoming texture, before the base class handles it, so the
        // draw uses the latest stored frame info.
        loadTexture();
        super.newTextureReady(texture, filter, z);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // The mask goes on unit 2, matching the inputImageTexture2 handle looked up in
        // initShaderHandles.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mMaskTexture);
        GLES20.glUniform1i(this.mMaskTextureHandle, 2);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mMCVInfo) {
        this.mMmcvInfo = mMCVInfo;
    }

    @Override
    public String getFragmentShader() {
        return "precision highp float;\nuniform sampler2D inputImageTexture0;\nuniform sampler2D inputImageTexture1;\nuniform sampler2D inputImageTexture2;\nvarying vec2 textureCoordinate;\nvoid main() {\n    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n    vec4 blurColor = texture2D(inputImageTexture1, textureCoordinate);\n    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n    gl_FragColor = mix(blurColor, color, maskColor.r);\n}\n";
    }
}

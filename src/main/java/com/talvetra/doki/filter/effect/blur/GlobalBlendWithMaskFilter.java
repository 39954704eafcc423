/*
 * Blends two input frames per pixel using a segmentation mask computed on the CPU. Each
 * setMMCVInfo call wraps the NV21 camera frame, passes it with the camera flags from SegmentHelper
 * to SegmentHelper.process, and uploads the returned bytes into one texture kept in mMaskTexture.
 * At draw time that texture is bound to unit 2, and the shader mixes input 0 over input 1 by the
 * mask value. A value of 1 shows input 0 and 0 shows input 1. The mask changes only when new frame
 * info arrives, and destroy frees the texture.
 */
package com.talvetra.doki.filter.effect.blur;

import android.graphics.ImageFormat;
import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.MultiInputFilter;

public class GlobalBlendWithMaskFilter extends MultiInputFilter implements FaceDetectInterface {

    public final String KEY_MASK_COMPONENT = "maskComponent";
    public int mMaskComponentHandle = 0;
    public final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    public int mUsesOneMinusMaskValueHandle = 0;
    public int mMaskTextureHandle = 0;
    public int mMaskTexture = 0;
    /**
     * Selects which channel of the mask texel the shader reads as the blend weight by indexing
     * maskColor, so it must stay in 0 to 2.
     */
    public int mMaskComponent = 0; // 0 r, 1 g, 2 b
    public MMFrameInfo mMmcvFrame = new MMFrameInfo();
    public MMParamsInfo mParams = new MMParamsInfo(4);

    public GlobalBlendWithMaskFilter() {
        // Two image inputs: location 0 is the overlay drawn where the mask is 1, and location 1 is
        // the base. The mask is a separate texture, not a third input.
        super(2);
    }

    private void loadTexture(MMCVInfo info) {
        int maskW;
        int maskH;
        // The mask size swaps on quarter turns. A 640x480 frame with restoreDegree 90 gives index
        // 1 and a 480x640 mask. A quotient outside 0 to 3, such as from 360 or -90, returns
        // without touching the mask.
        int index = info.restoreDegree / 90;
        switch (index) {
            case 0:
            case 2:
                maskW = info.width;
                maskH = info.height;
                break;
            case 1:
            case 3:
                maskW = info.height;
                maskH = info.width;
                break;
            default:
                return;
        }
        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(info.frameData);
        mMmcvFrame.setDataLen(info.frameData.length);
        mMmcvFrame.setWidth(info.getWidth());
        mMmcvFrame.setHeight(info.getHeight());
        // The row step equals the width, so frameData is read as tightly packed NV21 rows.
        mMmcvFrame.setStep_(info.getWidth());

        mParams.setFlipedShow(SegmentHelper.is_front_camera);
        mParams.setRotateDegree(SegmentHelper.rotate_degree);
        mParams.setRestoreDegree(SegmentHelper.restore_degree);
        byte[] maskData = SegmentHelper.process(mMmcvFrame, mParams);
        // The texture is created once and refilled in place afterwards. destroy resets the id to
        // 0, so the next load creates a new texture.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(maskData, maskW, maskH);
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, maskData, maskW, maskH);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mMaskTexture}, 0);
            mMaskTexture = 0;
        }
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        // Unit 2 matches the texture activated above. usesOneMinusMaskValue is fixed at 0, so the
        // mask weight is never inverted.
        GLES20.glUniform1i(mMaskTextureHandle, 2);
        GLES20.glUniform1i(mMaskComponentHandle, mMaskComponent);
        GLES20.glUniform1i(mUsesOneMinusMaskValueHandle, 0);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        if (info == null) return;
        loadTexture(info);
    }

    @Override
    public String getFragmentShader() {
        // The mask is sampled with y flipped relative to the two frame inputs. The weight is the
        // chosen mask channel, applied as mix(base, overlay, weight).
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int maskComponent;\n" +
                "uniform int usesOneMinusMaskValue;\n" +
                "\n" +
                "void main() {\n" +
                "    vec4 overlayColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    float maskValue = maskColor[maskComponent];\n" +
                "    vec4 baseColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    gl_FragColor = mix(baseColor, overlayColor, bool(usesOneMinusMaskValue) ? (1.0 - maskValue) : maskValue);\n" +
                "}\n";
    }
}

/*
 * GL filter that mixes a sharp image with a blurred one by a segmentation mask, using the shader
 * function normalBlend. It takes two chain inputs, the image on inputImageTexture0 and the blurred
 * image on inputImageTexture1, while the mask on inputImageTexture2 comes from setMMCVInfo. There,
 * SegmentHelper.process turns the camera frame into bytes that fill a luminance texture, created
 * on the first call and updated after that. passShaderValues binds that texture on unit 2 before
 * each draw, and destroy frees it. The mask is read the opposite way from BlurCombineFilter: with
 * the fixed uniforms, the sharp layer's alpha is the mask's first channel without inversion.
 */
package com.talvetra.camerax.media.filter.blur;

import android.graphics.ImageFormat;
import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.MultiInputFilter;

public class FlatternFilter extends MultiInputFilter implements FaceDetectInterface {

    /**
     * Each key is the name of a uniform in the shader; the matching handle stays 0 until
     * initShaderHandles runs.
     */
    public final String KEY_MASK_COMPONENT = "maskComponent";
    public int mMaskComponentHandle = 0;

    public final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    public int mUsesOneMinusMaskValueHandle = 0;

    public final String KEY_TYPE = "type";
    public int mTypeHandle = 0;

    /**
     * 0 means no mask texture exists yet; loadTexture tests it to choose between creating and
     * updating, and destroy sets it back to 0.
     */
    public int mMaskTexture = 0;
    public int mMaskTextureHandle = 0;

    public int realWidth = 0;
    public int realHeight = 0;


    public MMFrameInfo mMmcvFrame = new MMFrameInfo();
    public MMParamsInfo mParams = new MMParamsInfo(4);

    public FlatternFilter() {
        // The 2 matches the two samplers fed from the chain, inputImageTexture0 and
        // inputImageTexture1; the third sampler holds the mask this class uploads itself.
        super(2);
    }

    @Override
    public String getFragmentShader() {
        // normalBlendGroup is inserted ahead of main so that normalBlend is defined before it is
        // called. The appended 1 and 2 pick the blurred sampler and the mask sampler. type 0 flips
        // y when reading the mask, and a zero usesOneMinusMaskValue gives 1 − mask.
        return new StringBuilder(
                "precision highp float;\n" +
                        "uniform sampler2D inputImageTexture0;\n" +
                        "uniform sampler2D inputImageTexture1;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform int maskComponent;\n" +
                        "uniform float usesOneMinusMaskValue;\n" +
                        "uniform int type;\n\n")
                .append(FilterMethodHelper.INSTANCE.normalBlendGroup())
                .append("\n" +
                        "void main() {\n" +
                        "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                        "    vec4 blurred = texture2D(inputImageTexture")
                .append(1)
                .append(", textureCoordinate);\n" +
                        "    vec4 maskColor;\n" + "    if (type == 0) {\n" + "        maskColor = texture2D(inputImageTexture")
                .append(2)
                .append(", vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" + "    } else {\n" + "        maskColor = texture2D(inputImageTexture")
                .append(2)
                .append(", textureCoordinate);\n" + "    }\n" + "    float mask = 0.0;\n" + "    if (usesOneMinusMaskValue == 0.0) {\n" + "        mask = 1.0 - maskColor[maskComponent];\n" + "    } else {\n" + "        mask = maskColor[maskComponent];\n" + "    }\n" + "    gl_FragColor = normalBlend(blurred, vec4(color.rgb, mask));\n" + "}\n")
                .toString();
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // The mask sampler is looked up by its literal name, which must match the sampler index
        // appended in getFragmentShader.
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // These values are fixed for every draw: type 0, channel 0 and no inversion, so a mask red
        // value of 0.8 gives the sharp layer an alpha of 0.8 over the blurred one.
        GLES20.glUniform1i(mTypeHandle, 0);
        // The mask is bound to unit 2 and its sampler uniform is set to 2; the two numbers must
        // match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 2);
        GLES20.glUniform1i(mMaskComponentHandle, 0);
        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, 1.0f);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The guard means destroy before any frame arrives, or a second destroy, deletes nothing.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mMaskTexture}, 0);
            mMaskTexture = 0;
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        // A null info keeps the previous mask, so the last mask is blended again.
        if (mmcvInfo != null) {
            loadTexture(mmcvInfo);
        }
    }


    private void loadTexture(MMCVInfo buffer) {
        int width, height;
        // Integer division maps the angle to a case: 270 gives 3 and swaps width and height, 180
        // gives 2 and keeps them, and 360 or a negative multiple of 90 reaches default, which
        // returns without updating the mask.
        switch (buffer.restoreDegree / 90) {
            case 0:
            case 2://orientation is 0 or 180 degree
                width = buffer.width;
                height = buffer.height;
                break;

            case 1:
            case 3://orientation is 90 or 270 degree
                width = buffer.height;
                height = buffer.width;
                break;
            default:
                return;
        }
        // The frame is described with its unrotated size and a row step equal to its width; the
        // swapped width and height are used only for the texture upload.
        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(buffer.frameData);//byte[]
        mMmcvFrame.setDataLen(buffer.frameData.length);
        mMmcvFrame.setWidth(buffer.getWidth());
        mMmcvFrame.setHeight(buffer.getHeight());
        mMmcvFrame.setStep_(buffer.getWidth());

        // Camera facing and the angles come from static SegmentHelper fields shared with other
        // users of SegmentHelper.
        mParams.setFlipedShow(SegmentHelper.is_front_camera);
        mParams.setRotateDegree(SegmentHelper.rotate_degree);
        mParams.setRestoreDegree(SegmentHelper.restore_degree);

        byte[] dstBuffer = SegmentHelper.process(mMmcvFrame, mParams);

        // After the first upload the same texture id is refilled with the current size on each
        // frame.
        if (mMaskTexture == 0) {//init texture
            mMaskTexture = TextureHelper.byteToLuminanceTexture(dstBuffer, width, height);
        } else {//update texture
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, dstBuffer, width, height);
        }
    }


}

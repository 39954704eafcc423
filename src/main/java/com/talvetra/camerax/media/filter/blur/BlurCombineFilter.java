/*
 * GL filter that outputs the input image's RGB with an alpha taken from a segmentation mask. Each
 * setMMCVInfo call runs SegmentHelper.process on the camera frame and uploads the returned bytes
 * into a luminance texture, which is created on the first call and updated in place after that.
 * initShaderHandles looks up the uniforms once the program exists, passShaderValues binds the mask
 * on texture unit 1 before each draw, and destroy frees the texture. With the fixed uniform
 * values, alpha is 1 minus the mask's first channel, sampled with y flipped.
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

import project.android.imageprocessing.filter.BasicFilter;

public class BlurCombineFilter extends BasicFilter implements FaceDetectInterface {

    /**
     * Each key is the name of a uniform in the fragment shader; the matching handle field stays 0
     * until initShaderHandles fills it.
     */
    public final String KEY_MASK_COMPONENT = "maskComponent";
    public int mMaskComponentHandle = 0;

    public final String KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue";
    public int mUsesOneMinusMaskValueHandle = 0;

    public final String KEY_TYPE = "type";
    public int mTypeHandle = 0;

    /**
     * 0 means no mask texture exists yet; loadTexture uses this to choose between creating and
     * updating, and destroy sets it back to 0.
     */
    public int mMaskTexture = 0;
    public int mMaskTextureHandle = 0;

    public int realWidth = 0;
    public int realHeight = 0;


    public MMFrameInfo mMmcvFrame = new MMFrameInfo();
    public MMParamsInfo mParams = new MMParamsInfo(4);

    @Override
    public String getFragmentShader() {
        // type 0 samples the mask with y flipped (1.0 − y), maskComponent picks the channel index,
        // and a non-zero usesOneMinusMaskValue inverts the mask before it becomes alpha.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int maskComponent;\n" +
                "uniform float usesOneMinusMaskValue;\n" +
                "uniform int type;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor;\n" +
                "    if (type == 0) {\n" +
                "        maskColor = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    } else {\n" +
                "        maskColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    }\n" +
                "    float mask;\n" +
                "    if (usesOneMinusMaskValue == 0.0) {\n" +
                "        mask = maskColor[maskComponent];\n" +
                "    } else {\n" +
                "        mask = 1.0 - maskColor[maskComponent];\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color.rgb, mask);\n" +
                "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT);
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE);
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // These values are fixed for every draw: type 0, channel 0 and inversion on, so a mask red
        // value of 0.8 gives an output alpha of 0.2.
        GLES20.glUniform1i(mTypeHandle, 0);
        // The mask is bound to unit 1 and its sampler uniform is set to 1; the two numbers must
        // match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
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
        // A null info leaves the last uploaded mask in place, so the previous frame's mask is
        // drawn again.
        if (mmcvInfo != null) {
            loadTexture(mmcvInfo);
        }
    }


    private void loadTexture(MMCVInfo buffer) {
        int width, height;
        // Integer division maps the angle to a case: 90 gives 1 and swaps width and height for the
        // texture, 45 gives 0 and keeps them, and 360 or −90 fall to default, which returns
        // without touching the mask.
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
        // swapped width and height apply only to the uploaded texture.
        mMmcvFrame.setFormat(ImageFormat.NV21);
        mMmcvFrame.setDataPtr(buffer.frameData);//byte[]
        mMmcvFrame.setDataLen(buffer.frameData.length);
        mMmcvFrame.setWidth(buffer.getWidth());
        mMmcvFrame.setHeight(buffer.getHeight());
        mMmcvFrame.setStep_(buffer.getWidth());

        // Camera facing and the angles are read from static SegmentHelper fields, so every filter
        // using SegmentHelper shares these settings.
        mParams.setFlipedShow(SegmentHelper.is_front_camera);
        mParams.setRotateDegree(SegmentHelper.rotate_degree);
        mParams.setRestoreDegree(SegmentHelper.restore_degree);

        byte[] dstBuffer = SegmentHelper.process(mMmcvFrame, mParams);

        // Later calls reuse the same texture id and pass the current width and height, so a size
        // change is handled through the update call.
        if (mMaskTexture == 0) {//init texture
            mMaskTexture = TextureHelper.byteToLuminanceTexture(dstBuffer, width, height);
        } else {//update texture
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, dstBuffer, width, height);
        }
    }


}

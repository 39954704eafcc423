/*
 * Renders a grey-scale view of a segmentation mask through a GL filter. initShaderHandles finds
 * the mask sampler once the program is linked. Each draw's passShaderValues then binds an empty
 * texture on unit 3 and hands over to the subclass's processSegment, which may bind the real mask
 * there. The fragment shader writes the mask's red value to all three colour channels with full
 * alpha. The mask texture is owned by this filter and freed in destroy.
 */
package com.dorviria.mcamera.mask;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Draws the person-segmentation mask of the frame: white where the body is, black elsewhere (the
 * mask value in every colour channel). Each draw asks {@link #processSegment(int, int)} to bind the
 * mask texture on unit 3 and point {@link #alphaHandler} at it; when nothing is bound the unit holds
 * no texture and the mask reads as empty. Subclasses make the mask, from the frame kept in
 * {@link #mmcvInfo} with {@link #mmcvFrame} and the segmentation {@link #params}, or from elsewhere.
 */
public abstract class SegmentFilter extends BasicFilter implements FaceDetectInterface {

    private static final String UNIFORM_ALPHA_TEXTURE = "alphaTexture";

    public MMCVInfo mmcvInfo;
    public MMFrameInfo mmcvFrame = new MMFrameInfo();
    public MMParamsInfo params = new MMParamsInfo(MMParamsInfo.SEGMENT_PARAMS_TYPE);
    /** The luminance mask texture a subclass uploads (0 until it has one). */
    public int alphaTexture;
    /** Location of the mask sampler. */
    public int alphaHandler;

    /**
     * Binds this frame's mask on texture unit 3 and sets {@link #alphaHandler} to 3.
     */
    public abstract void processSegment(int width, int height);

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // Looked up after super has linked the program, and passShaderValues relies on this
        // handle, so this must run first; a shader without the uniform gives -1, which glUniform1i
        // ignores.
        alphaHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_ALPHA_TEXTURE);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // No mask bound yet: unit 3 samples as black, so the frame counts as all background.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUniform1i(alphaHandler, 3);
        // Runs last, after the empty default is bound, so whatever the subclass binds on unit 3
        // replaces it; it receives the filter's current output size.
        processSegment(getWidth(), getHeight());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Zero is never deleted, and the field is reset so a second destroy deletes nothing more.
        if (alphaTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{alphaTexture}, 0);
            alphaTexture = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        // Only the red channel is read: a luminance upload puts the same value in r, g and b, so a
        // mask value of 0.7 yields (0.7, 0.7, 0.7, 1.0).
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_ALPHA_TEXTURE + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  float mask = texture2D(" + UNIFORM_ALPHA_TEXTURE + ", " + VARYING_TEXCOORD + ").r;\n"
                + "  gl_FragColor = vec4(mask, mask, mask, 1.0);\n"
                + "}\n";
    }
}

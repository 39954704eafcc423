/*
 * Blends an overlay image over each input frame, weighted by a hair mask. changeOverlayTexturePath
 * only records a path and raises a flag, and the next newTextureReady decodes that file into a
 * texture. passShaderValues binds the current mask, the overlay and the previous frame's mask to
 * units 1 to 3. The shader averages the two masks and uses the result to scale the overlay's alpha
 * before a normal blend.
 */
package com.talvetra.doki.filter.effect.shinehair;

import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.ImageUtils;
import com.core.glcore.util.TextureHelper;
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HairColorizedFilter extends BasicFilter implements FaceDetectInterface {
    public String mOverlayTexturePath = "";
    /**
     * Cleared only after the file is found and uploaded, so a path that does not exist yet is
     * checked again on each frame.
     */
    public boolean isOverlayChanged = false;

    public int mHairMaskTexture = 0;
    public int mHairMaskTextureHandle = 0;
    public int mOverlayTexture = 0;
    public int mOverlayTextureHandle = 0;

    /**
     * Mask bound on the previous frame. The shader averages it with the current mask to smooth the
     * mask over time.
     */
    public int mLastHairMaskTexture = 0;
    public int mLastHairMaskTextureHandle = 0;

    /**
     * Only records the request. Decoding and upload wait for newTextureReady, before the next
     * frame is drawn.
     */
    public void changeOverlayTexturePath(String path) {
        mOverlayTexturePath = path;
        isOverlayChanged = true;
    }

    @Override
    public void destroy() {
        // Each texture is deleted only if it was allocated, and its id is reset to 0 so later code
        // treats it as unallocated.
        super.destroy();
        if (mOverlayTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mOverlayTexture}, 0);
            mOverlayTexture = 0;
        }
        if (mHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mHairMaskTexture}, 0);
            mHairMaskTexture = 0;
        }
        if (mLastHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mLastHairMaskTexture}, 0);
            mLastHairMaskTexture = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        // Unit 0 holds the input frame from the base class. Units 1 to 3 are the mask, overlay and
        // previous-mask samplers bound in passShaderValues.
        StringBuilder shader = new StringBuilder("precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n\n");
        // These snippets define normalBlend, which main calls, so they must come before main.
        // Example: a pixel with current mask 1.0 and previous mask 0.0 gets mask 0.5, so an
        // overlay alpha of 0.8 drops to 0.4 before blending.
        shader.append(FilterMethodHelper.INSTANCE.unpremultiply()).append("\n")
                .append(FilterMethodHelper.INSTANCE.premultiply()).append("\n")
                .append(FilterMethodHelper.INSTANCE.normalBlend(true)).append("\n");
        // Mask textures are sampled with a flipped y coordinate; current and last masks are averaged
        shader.append("void main() {\n" +
                "    vec4 inputColor = texture2D(")
                .append("inputImageTexture").append(0).append(", ")
                .append("textureCoordinate").append(");\n" +
                "    float currentMask = texture2D(")
                .append("inputImageTexture").append(1).append(", vec2(")
                .append("textureCoordinate").append(".x, 1.0 - ").append("textureCoordinate").append(".y)).r;\n" +
                "    float lastMask = texture2D(").append("inputImageTexture").append(3).append(", vec2(" )
                .append("textureCoordinate").append(".x, 1.0 - ").append("textureCoordinate").append(".y)).r;\n" +
                "    float mask = currentMask * 0.5 + lastMask * 0.5;\n" +
                "    vec4 overlayColor = texture2D(").append("inputImageTexture").append(2).append(", vec2(")
                .append("textureCoordinate").append(".x, 1.0 - ").append("textureCoordinate").append(".y));\n" +
                "    overlayColor.a = overlayColor.a * mask;\n" +
                "    gl_FragColor = normalBlend(inputColor, overlayColor);\n" +
                "}\n");
        return shader.toString();
    }

    @Override
    public void initShaderHandles() {
        // The lookups use programHandle, so they follow the base call. The names must match the
        // sampler names in getFragmentShader.
        super.initShaderHandles();
        mHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        mOverlayTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        mLastHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3");
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Done before the base call, so a newly requested overlay is uploaded before the frame it
        // should affect is drawn.
        if (isOverlayChanged && FileUtil.exist(mOverlayTexturePath)) {
            MMFrameInfo frameInfo = new MMFrameInfo();
            ImageUtils.decodeMMCVImage(frameInfo, mOverlayTexturePath);
            // The first load allocates a texture. Later loads reuse the same id and replace its
            // data.
            if (mOverlayTexture == 0) {
                mOverlayTexture = TextureHelper.bitmapToTexture(frameInfo);
            } else {
                TextureHelper.loadDataToTexture(mOverlayTexture, frameInfo);
            }
            isOverlayChanged = false;
        }
        super.newTextureReady(texture, source, newData);

    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();

        // With no previous mask yet, the current mask feeds both samplers, so their average equals
        // the current mask.
        if (mLastHairMaskTexture == 0) mLastHairMaskTexture = mHairMaskTexture;

        // Each extra sampler gets its own texture unit, and its uniform is set to that unit's
        // index.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHairMaskTexture);
        GLES20.glUniform1i(mHairMaskTextureHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTexture);
        GLES20.glUniform1i(mOverlayTextureHandle, 2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLastHairMaskTexture);
        GLES20.glUniform1i(mLastHairMaskTextureHandle, 3);

        // Kept after binding so the next frame averages against this frame's mask.
        mLastHairMaskTexture = mHairMaskTexture;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
    }
}

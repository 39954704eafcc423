/*
 * Crops the input texture so that the output's aspect ratio is filled without stretching.
 * newTextureReady copies the source size, swaps width and height for odd rotations, draws, and
 * then unlocks the source buffer. handleSizeChange moves the texture coordinates inward on each
 * axis by half of the unused fraction. passShaderValues uses those coordinates once they exist and
 * otherwise falls back to the base class.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 截取图片填充时 进行裁剪
 *
 */
public class GLCutImageFilter extends BasicFilter {
    public float sourceWidth, sourceHeight;
    public float targetWidth, targetHeight;
    public float hScalRatio = 1.0f, wScalRatio = 1.0f;

    public FloatBuffer textureCoordBuffer = null;

    /**
     * Picks the smaller of the two source-to-output ratios, giving the largest output-shaped
     * rectangle inside the source. For a 1280x720 source and 720x720 output, the ratios are 1.78
     * and 1, so scale is 1 and the target is 720x720. Output sizes must be nonzero, or scale
     * becomes infinite or NaN.
     */
    private void caculateTargetSize() {
        float scale = 1.0f * sourceWidth / getWidth();
        float vch = 1.0f * sourceHeight / getHeight();
        if (!(scale < vch)) {
            scale = vch;
        }
        targetWidth = getWidth() * scale;
        targetHeight = getHeight() * scale;
    }

    @Override
    public void handleSizeChange() {
        float textureCoordArr[] = new float[8];
        textureVertices[curRotation].position(0);
        textureVertices[curRotation].get(textureCoordArr);

        caculateTargetSize();
        wScalRatio = (targetWidth / sourceWidth);
        hScalRatio = (targetHeight / sourceHeight);

        // xoff comes from the height ratio and yoff from the width ratio. In the example,
        // wScalRatio is 720/1280=0.5625, so yoff is 0.21875 and xoff is 0.
        float xoff = (1.0f - hScalRatio) / 2;
        float yoff = (1.0f - wScalRatio) / 2;

        // Holds 8 floats of 4 bytes each: an s,t pair for each of the four vertices.
        textureCoordBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoordArr.length * 4));

        //调整纹理坐标
        if (curRotation % 2 != 0) {
            // For odd rotations the texture axes are swapped, so x is shifted by xoff and y by
            // yoff.
            for (int i = 0; i < 4; i++) {
                if (textureCoordArr[2 * i] < 0.5)
                    textureCoordArr[2 * i] += xoff;
                else
                    textureCoordArr[2 * i] -= xoff;

                if (textureCoordArr[2 * i + 1] < 0.5)
                    textureCoordArr[2 * i + 1] += yoff;
                else
                    textureCoordArr[2 * i + 1] -= yoff;
            }

        } else {
            // For even rotations x is cropped by yoff, so in the example x 0 becomes 0.21875 and x
            // 1 becomes 0.78125, a centred crop.
            for (int i = 0; i < 4; i++) {
                if (textureCoordArr[2 * i] < 0.5)
                    textureCoordArr[2 * i] += yoff;
                else
                    textureCoordArr[2 * i] -= yoff;

                if (textureCoordArr[2 * i + 1] < 0.5)
                    textureCoordArr[2 * i + 1] += xoff;
                else
                    textureCoordArr[2 * i + 1] -= xoff;
            }
        }

        // put advances the position, so it is rewound afterwards, because glVertexAttribPointer
        // reads from the current position.
        textureCoordBuffer.position(0);
        textureCoordBuffer.put(textureCoordArr);
        textureCoordBuffer.position(0);

        initFBO();
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData)
            markAsDirty();

        texture_in = texture;
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());

        // Odd rotations swap the source's axes, so sourceWidth/sourceHeight describe the rotated
        // image.
        if (curRotation % 2 == 1) {
            this.sourceWidth = source.getHeight();
            this.sourceHeight = source.getWidth();
        } else {
            this.sourceWidth = source.getWidth();
            this.sourceHeight = source.getHeight();
        }

        // Draws before unlocking, so the source buffer is not released while this draw is still
        // using it.
        onDrawFrame();
        source.unlockRenderBuffer();

    }

    @Override
    public void passShaderValues() {
        if (textureCoordBuffer != null) {
            renderVertices.position(0);
            // A stride of 8 bytes means two floats per vertex, which matches the size argument of
            // 2.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
            GLES20.glEnableVertexAttribArray(positionHandle);

            textureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);

            GLES20.glUniform1i(textureHandle, 0);
        } else {
            super.passShaderValues();
        }
    }
}

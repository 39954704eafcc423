/*
 * Passes frames through unchanged and, after drawing the first one, reads it back from the current
 * framebuffer into a Bitmap handed to the callback. isFristFrame is cleared after that first draw
 * even when the size is zero, so later draws skip the readback unless it is set true again.
 * setCallback must come first, because callback is used without a null check.
 */
package project.android.imageprocessing.filter.processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 滤镜链中的封面滤镜，抽取第一帧并回调
 */
public class FrameCoverFilter extends BasicFilter {

    public CoverFrameCallback callback;
    public boolean isFristFrame = true;

    @Override
    public void drawSub() {
        super.drawSub();
        if (isFristFrame) {
            int mWidth = getWidth();
            int mHeight = getHeight();
            if (mHeight > 0 && mWidth > 0) {
                IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
                // One int per pixel holds the RGBA bytes, which copyPixelsFromBuffer places
                // unchanged into the ARGB_8888 bitmap.
                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
                Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(ib);
                // GL rows start at the bottom, so flip vertically
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f);
                m.postRotate(0);
                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, mWidth, mHeight, m, true);
                callback.bitmapCreated(bitmap);
            }
            isFristFrame = false;
        }
    }

    public void setCallback(CoverFrameCallback callback) {
        this.callback = callback;
    }

    /**
     * 封面回调接口
     */
    public interface CoverFrameCallback {

        void bitmapCreated(Bitmap bitmap);
    }
}

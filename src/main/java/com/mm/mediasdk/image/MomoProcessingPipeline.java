/*
 * Runs the inherited image pipeline one frame at a time, calls optional before and after render
 * callbacks around each draw, and logs each draw's duration in milliseconds. The surface size
 * saved in onSurfaceChanged sets the region read back when a capture is requested.
 * setCaptureEnable sets a flag, and the next onDrawFrame clears it and turns the framebuffer into
 * a Bitmap for the capture listener. A capture only gives a usable size after onSurfaceChanged has
 * run, since both size fields start at zero.
 */
package com.mm.mediasdk.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.galravan.mdlog.MDLog;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.FastImageProcessingPipeline;

/**
 * 图像处理流程类，支持渲染状态回调和截取当前帧
 */
public class MomoProcessingPipeline extends FastImageProcessingPipeline {

    /**
     * Last surface size from onSurfaceChanged, used as the read-back region.
     */
    public int width;
    public int height;
    public boolean captureEnable = false;

    public ProcessPipeLineListener pipeLineListener;
    public RenderStatusListener renderStatusListener;

    public void setPipeLineListener(ProcessPipeLineListener listener) {
        pipeLineListener = listener;
    }

    public void setRenderStatusListener(RenderStatusListener listener) {
        renderStatusListener = listener;
    }


    public interface RenderStatusListener {
        void onBeforeRender();

        void onAfterRender();
    }


    public interface ProcessPipeLineListener {
        void onCaptureFrame(Bitmap bitmap);
    }


    @Override
    public void onDrawFrame(GL10 gl10) {
        long start = SystemClock.elapsedRealtime();
        if (renderStatusListener != null) {
            renderStatusListener.onBeforeRender();
        }

        super.onDrawFrame(gl10);
        if (renderStatusListener != null) {
            renderStatusListener.onAfterRender();
        }
        // The flag is reset before reading, so one request gives exactly one capture. The read
        // runs after super.onDrawFrame, so the framebuffer holds this frame.
        if (captureEnable) {
            captureEnable = false;
            textureToBitmap(MomoProcessingPipeline.this.width, MomoProcessingPipeline.this.height);
        }

        long end = SystemClock.elapsedRealtime();
        MDLog.i("ImageProcess", "-------->>>MomoProcessingPipeline onDrawFrame cost %d", end - start);

    }


    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        this.width = width;
        this.height = height;
    }


    public void setCaptureEnable(boolean enable) {
        captureEnable = enable;
    }


    /**
     * 读取当前帧像素，交换R/B通道并上下翻转后生成Bitmap
     */
    private void textureToBitmap(int width, int height) {
        int[] mPixel = new int[width * height];
        int[] resultPixel = new int[width * height];
        IntBuffer buf = IntBuffer.wrap(mPixel);
        buf.position(0);
        // GL returns rows starting at the bottom-left, so row 0 here is the image's bottom row.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        int offset1, offset2;

        for (int i = 0; i < height; i++) {
            offset1 = i * width;
            // Row i is written to row height-i-1, so with height 4, row 0 lands in row 3.
            offset2 = (height - i - 1) * width;
            for (int j = 0; j < width; j++) {
                int texturePixel = mPixel[offset1 + j];
                int blue = (texturePixel >> 16) & 0xff;
                int red = (texturePixel << 16) & 0x00ff0000;
                // Swaps bits 16-23 with bits 0-7 and keeps bits 24-31 and 8-15. For example,
                // 0xFF332211 gives blue 0x33, red 0x110000 and pixel 0xFF112233.
                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                resultPixel[offset2 + j] = pixel;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(resultPixel, width, height, Bitmap.Config.ARGB_8888);
        if (pipeLineListener != null) {
            pipeLineListener.onCaptureFrame(bitmap);
        }
    }
}

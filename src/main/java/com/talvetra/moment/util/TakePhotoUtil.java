/*
 * Captures the current OpenGL framebuffer as a Bitmap on request and hands it to a listener or
 * writes it to a file. A caller first calls postSnapScreenSignal, and the render loop then calls
 * snapScreen; only the call after the signal reads pixels, and it clears the flag afterwards. If a
 * bitmap listener is set it receives the image directly, otherwise saving runs on a ThreadUtils
 * worker and the status listener gets 0 or -1. The setters, snapScreen and the save share one
 * instance lock.
 */
package com.talvetra.moment.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.talvetra.moment.config.MRecorderActions;
import com.mm.mmutil.task.ThreadUtils;

import java.nio.IntBuffer;

public class TakePhotoUtil {

    public MRecorderActions.OnTakePhotoListener takePhotoListener;
    public MRecorderActions.OnTakePhotoInBitmapListener takePhotoInBitmapListener;

    public boolean needSnapPicture = false;
    public boolean renderNeedPause = false;


    public boolean getRenderNeedPause() {
        return renderNeedPause;
    }

    public void postSnapScreenSignal() {
        needSnapPicture = true;
    }

    /**
     * Returns null for a non-positive width or height. glReadPixels reads from the GL context
     * current on the calling thread, bottom row first, so the matrix flips the image vertically
     * before rotating it; a 720x1280 region fills a 921600-int buffer.
     */
    private Bitmap doSnapScreen(int x, int y, int width, int height, int rotate) {
        final Bitmap mBitmap;
        if (height <= 0 || width <= 0)
            return null;
        IntBuffer mIntBuffer = IntBuffer.allocate(width
                * height);
        GLES20.glReadPixels(x, y, width, height,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                mIntBuffer);
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(mIntBuffer);
        Matrix mat = new Matrix();
        mat.postScale(1f, -1f); // 镜像垂直翻转

        mat.postRotate(rotate);
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, mat, true);
    }


    public synchronized void setTakePhotoListener(MRecorderActions.OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public synchronized void setTakePhotoInBitmapListener(MRecorderActions.OnTakePhotoInBitmapListener takePhotoInBitmapListener) {
        this.takePhotoInBitmapListener = takePhotoInBitmapListener;
    }

    public synchronized void snapScreen(final String path, int rotate, int x, int y, int width, int height) {
        //拍照回调
        if (needSnapPicture) {
            try {
                // Set before the capture starts; this class clears it only when the capture
                // throws.
                renderNeedPause = true;
                final Bitmap bmp = doSnapScreen(x, y, width, height, rotate);
                if (takePhotoInBitmapListener != null) {
                    takePhotoInBitmapListener.onTakePhotoComplete(bmp, null);
                } else {
                    // savePictureToLocal is synchronized on this instance, so the save waits until
                    // snapScreen releases its lock.
                    ThreadUtils.execute(2,
                            new Runnable() {
                                @Override
                                public void run() {
                                    savePictureToLocal(bmp, path);
                                }
                            });
                }

            } catch (Exception e) {
                renderNeedPause = false;
                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhotoComplete(-1, e);
                }
            }
            needSnapPicture = false;
        }
    }

    private synchronized void savePictureToLocal(Bitmap bitmap, String path) {
        try {
            BitmapPrivateProtocolUtil.saveBitmap(path, bitmap, null);
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoComplete(0, null);
            }
        } catch (Exception e) {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoComplete(-1, e);
            }
        }
    }
}

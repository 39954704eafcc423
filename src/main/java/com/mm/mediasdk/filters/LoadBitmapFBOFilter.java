/*
 * Substitutes a texture built from a bitmap for the pipeline frame while one is loaded, otherwise
 * hands the incoming texture to BasicFilter's handling. setBitmap may run on another thread: it
 * stores the bitmap atomically and raises bmpChanged. newTextureReady on the GL thread consumes
 * the flag, uploads to textureId and clears the pending reference. With reverseY the texture is
 * drawn through the parent using the coordinates built in the constructor. Without it, the id is
 * forwarded to targets undrawn. Output size follows the bitmap while its texture exists.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.core.glcore.util.TextureHelper;
import com.galravan.mdlog.MDLog;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class LoadBitmapFBOFilter extends BasicFilter {
    /**
     * Values of 0 or below mean no bitmap texture exists.
     */
    public int textureId = -1;
    /**
     * Holds a bitmap only until it is uploaded, so a non-null value means an upload is pending.
     */
    public final AtomicReference<Bitmap> bitmapAtomic = new AtomicReference<>(null);
    public final AtomicBoolean bmpChanged = new AtomicBoolean(false);
    /**
     * Volatile because setBitmap writes these while the GL thread reads them.
     */
    public volatile int bitmapWidth = 0;
    public volatile int bitmapHeight = 0;
    public boolean reverseY = true;

    public static final String TAG = "LoadBitmapFBOFilter";

    public LoadBitmapFBOFilter() {
        this(true);
    }

    @Override
    public void destroy() {
        bitmapAtomic.set(null);
        if (textureId > 0) {
            destroyTexture(textureId);
            textureId = -1;
        }
        super.destroy();
    }

    public void destroyTexture(int texture) {
        Log.i(TAG, "destroyTexture is called");
        if (texture > 0) {
            Log.i(TAG, "destroyTexture:" + texture);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    @Override
    public void drawSub() {
        // Nothing is drawn until a bitmap texture exists.
        if(textureId > 0){
            super.drawSub();
        }
    }

    public boolean hasContent() {
        // True while an upload is pending or a texture is alive.
        return bitmapAtomic.get() != null ||
                textureId > 0;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // getAndSet makes each change handled once. A null bitmap deletes the texture. A recycled
        // bitmap consumes the flag but keeps the old texture.
        if (bmpChanged.getAndSet(false)) {
            Bitmap bmp = bitmapAtomic.get();
            if (bmp == null) {
                destroyTexture(textureId);
                textureId = -1;
            } else if (!bmp.isRecycled()) {
                destroyTexture(textureId);
                textureId = TextureHelper.bitmapToTexture(bmp);
                MDLog.i(TAG,
                        CommonUtils.newBuilderString("newTextureReady is called, textureId:")
                                .append(textureId).toString(), null);
                // compareAndSet keeps a bitmap set by another thread meanwhile. That newer
                // bitmap's flag is still raised, so it uploads on the next frame.
                bitmapAtomic.compareAndSet(bmp, null);
            }
        }
        if(textureId > 0) {
            // Frees the source only when it was its own output texture that arrived.
            if (releaseInputWhenDrawFinished() && texture == source.getTextOutID())
                releaseSourceWhenFinished(source);
            // This path skips drawing: it finishes the frame, sizes from the bitmap and passes
            // textureId itself to every target with this filter as the source.
            if (!reverseY) {
                onDrawFinished();
                updateSizeOnNewTextureReady(source.getWidth(), source.getHeight());
                for (GLTextureInputRenderer target : targets) {
                    if (target != null) {
                        target.newTextureReady(textureId, this, newData);
                    }
                }
            } else {
                super.newTextureReady(textureId, source, newData);
            }
        } else {
            super.newTextureReady(texture, source, newData);
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        if (textureId > 0) {
            destroyTexture(textureId);
            textureId = -1;
        }
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        Bitmap inner = bitmapAtomic.get();
        // Re-setting the still-pending bitmap only zeroes the stored size.
        // updateSizeOnNewTextureReady then uses the source dimensions, and no extra upload is
        // queued.
        if (bitmap != null && inner == bitmap) {
            bitmapWidth = 0;
            bitmapHeight = 0;
        } else {
            if (bitmap == null) {
                bitmapWidth = 0;
                bitmapHeight = 0;
            } else {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
            bitmapAtomic.set(bitmap);

            bmpChanged.set(true);
        }
    }

    @Override
    public void updateSizeOnNewTextureReady(int sourceWidth, int sourceHeight) {
        // Example: bitmap 720×1280 over a 1080×1920 source gives a 720×1280 output while the
        // texture exists.
        if (textureId > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
            int w = bitmapWidth;
            int h = bitmapHeight;
            setWidth(w);
            setHeight(h);
        } else {
            setWidth(sourceWidth);
            setHeight(sourceHeight);
        }
    }

    public LoadBitmapFBOFilter(boolean reverse){
        this.reverseY = reverse;
        // Replaces the parent's texture coordinates with four orientation variants. Each variant
        // holds 8 floats (four s,t pairs) in a direct native-order buffer of 4 bytes per float,
        // rewound to position 0 for GL to read.
        textureVertices = new FloatBuffer[4];
        float[] TEXTURE_NORTH_WEST = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, };
        textureVertices[0] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(TEXTURE_NORTH_WEST.length * 4));
        textureVertices[0].put(TEXTURE_NORTH_WEST).position(0);

        float[] TEXTURE_NORTH_EAST = { 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, };
        textureVertices[1] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(TEXTURE_NORTH_EAST.length * 4));
        textureVertices[1].put(TEXTURE_NORTH_EAST).position(0);

        float[] TEXTURE_SOUTH_EAST = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, };
        textureVertices[2] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(TEXTURE_SOUTH_EAST.length * 4));
        textureVertices[2].put(TEXTURE_SOUTH_EAST).position(0);

        float[] TEXTURE_SOUTH_WEST = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, };
        textureVertices[3] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(TEXTURE_SOUTH_WEST.length * 4));
        textureVertices[3].put(TEXTURE_SOUTH_WEST).position(0);
    }
}

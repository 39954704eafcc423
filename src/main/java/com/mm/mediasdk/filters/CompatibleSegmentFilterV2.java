/*
 * Runs person segmentation on the CV frame and feeds the per-pixel mask to the shader as a
 * luminance texture on unit 3. processSegment builds the frame descriptor and params from mmcvInfo
 * and SegmentHelper's static state, then calls SegmentHelper.process. It derives a bounding rect
 * of the segmented area, guided by face rectangles, and reports it through the callback. While
 * segmentUpdate is false and segmentInfo is set, the cached mask is re-uploaded without new
 * processing. handleSizeChange clears segmentInfo to force a fresh run.
 */
package com.mm.mediasdk.filters;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.TextureHelper;
import com.talvetra.baseutil.MediaStatisticModel;
import com.core.glcore.util.SegmentHelper;
import com.dorviria.mcamera.mask.SegmentFilter;

public class CompatibleSegmentFilterV2 extends SegmentFilter {

    /**
     * While true, every processSegment call reruns segmentation instead of reusing segmentInfo.
     */
    public boolean segmentUpdate = true;

    /**
     * One byte per mask pixel, sized by the rotated width × height computed in processSegment.
     */
    public byte[] segmentInfo;
    public Rect segmentRect;
    private int maskWidth, maskHeight;

    /**
     * Starts from the union of face rects, or the whole frame. Rows are then scanned top-down. top
     * becomes the last row above the face rect with fewer than 20 non-zero bytes (or 0). bottom
     * becomes the first such row at or below rect.bottom. Columns set left/right the same way.
     * With no faces, rect covers the frame, so no row or column can qualify and the full frame
     * results.
     */
    public Rect getRectBySegmentInfo(int width, int height, byte[] segment, float[][] faceRects) {
        Rect rect = new Rect(0, 0, width, height);
        if (faceRects != null) {
            float minX = width;
            float minY = height;
            float maxX = 0;
            float maxY = 0;
            // Each face array is read as left, top, right, bottom in mask pixels.
            for (float[] f: faceRects) {
                minX = Math.min(f[0], minX);
                minY = Math.min(f[1], minY);
                maxX = Math.max(f[2], maxX);
                maxY = Math.max(f[3], maxY);
            }
            // The face union is used only if it lies inside the frame and has positive size;
            // otherwise the full-frame rect stays.
            if (minX >= 0 && minX <= width &&
                    maxX >= 0 && maxX <= width &&
                    minY >= 0 && minY <= height &&
                    maxY >= 0 && maxY <= height &&
                    minX < maxX && minY < maxY) {
                rect.set((int)minX, (int)minY, (int)maxX, (int)maxY);
            }
        }
        Rect segmentRect = new Rect(-1, -1, -1, -1);
        int segmentLength = segment.length;
        // check if segment info is valid
        if (width < 0 || height < 0 || width * height != segmentLength) {
            segmentRect.set(0, 0, width, height);
            return segmentRect;
        }
        // calculate segmentRect.top & segmentRect.bottom
        for (int y = 0; y < height; y++) {
            // check each line to find if there are enough non-zero values
            int count = 0;
            for (int x = 0; x < width; x++) {
                byte value = segment[y * width + x];
                if (value != 0) {
                    count++;
                }
            }
            // Example: face rect from y 40 to 90 with sparse rows 0–39 and 150+ gives top 39 and
            // bottom 150. Rows between 40 and 89 never change anything.
            if (segmentRect.top == -1 || (count < 20 && y < rect.top)) {
                segmentRect.top = y;
            } else if (count < 20 && y >= rect.bottom) {
                segmentRect.bottom = y;
                break;
            }
        }

        // calculate segmentRect.left & segmentRect.right
        for (int x = 0; x < width; x++) {
            // check each column to find if there are enough non-zero values
            int count = 0;
            for (int y = 0; y < height; y++) {
                byte value = segment[y * width + x];
                if (value != 0) {
                    count++;
                }
            }
            if (segmentRect.left == -1 || (count < 20 && x < rect.left)) {
                segmentRect.left = x;
            } else if (count < 20 && x >= rect.right) {
                segmentRect.right = x;
                break;
            }
        }
        // No sparse row below the faces leaves bottom at −1, so it extends to the frame edge.
        if (segmentRect.bottom <= 0) {
            segmentRect.bottom = height;
        }
        if (segmentRect.top >= segmentRect.bottom) {
            segmentRect.top = 0;
            segmentRect.bottom = height;
        }
        // right is never defaulted, so an unset right (−1) fails this test and the span becomes
        // the full width.
        if (segmentRect.left >= segmentRect.right) {
            segmentRect.left = 0;
            segmentRect.right = width;
        }
        return segmentRect;
    }

    /**
     * Invoked after each fresh segmentation; rect is null when segmentation returned nothing.
     */
    public SegmentProcessCallback resultCallback;

    public interface SegmentProcessCallback {
        void onSegmentRectResult(int width, int height, Rect rect);
    }

    public void setSegmentProcessResultCallback(SegmentProcessCallback callback) {
        resultCallback = callback;
    }

    public Rect getSegmentRect() {
        return segmentRect;
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    @Override
    public void processSegment(int width, int height) {
        int outWidth = width, outHeight = height;
        // Without frame data nothing is bound, not even the sampler uniform.
        if(mmcvInfo == null || mmcvInfo.frameData == null){
            return;
        }
        if (segmentInfo == null || segmentUpdate) {
            // At 90° or 270° the mask's width and height swap. For example, restoreDegree 90 gives
            // an outWidth of mmcvInfo.height. Angles outside 0–359 return early.
            switch (mmcvInfo.restoreDegree / 90) {
                case 0:
                case 2:
                    outWidth = mmcvInfo.width;
                    outHeight = mmcvInfo.height;
                    break;
                case 1:
                case 3:
                    outWidth = mmcvInfo.height;
                    outHeight = mmcvInfo.width;
                    break;
                default:
                    return;
            }
            if (mmcvInfo.isVideoMode()){
                mmcvFrame.setFormat(17);
            } else {
                mmcvFrame.setFormat(4);
                params.setSegmentParamsType(false);
            }
            mmcvFrame.setDataPtr(mmcvInfo.frameData);
            mmcvFrame.setDataLen(mmcvInfo.frameData.length);
            mmcvFrame.setWidth(mmcvInfo.getWidth());
            mmcvFrame.setHeight(mmcvInfo.getHeight());
            // The row step is one byte per pixel in video mode and four bytes per pixel otherwise.
            mmcvFrame.setStep_(mmcvInfo.isVideoMode() ? mmcvInfo.getWidth() : mmcvInfo.getWidth() * 4);

            params.setFlipedShow(SegmentHelper.is_front_camera);
            params.setRotateDegree(SegmentHelper.rotate_degree);
            params.setRestoreDegree(SegmentHelper.restore_degree);
            long timeFaceDetect = SystemClock.elapsedRealtime();
            segmentInfo = SegmentHelper.process(mmcvFrame, params, !mmcvInfo.isVideoMode());
            /** 仅在初始化加载模型的时候使用segmentUpdate的值，其余时间not剪枝　*/
            segmentUpdate = SegmentHelper.modelPath == null;
            segmentRect = segmentInfo != null ? getRectBySegmentInfo(outWidth, outHeight, segmentInfo, mmcvInfo.getFaceRects()) : null;
            if (resultCallback != null) {
                resultCallback.onSegmentRectResult(outWidth, outHeight, segmentRect);
            }
            // The measured time covers segmentation, rect derivation and the callback.
            long segmentTime = SystemClock.elapsedRealtime() - timeFaceDetect;
            MediaStatisticModel.Sigleton.sInstance.setImageDetect(segmentTime);
            // Cached so the reuse branch uploads with the dimensions the mask was produced at.
            maskWidth = outWidth;
            maskHeight = outHeight;
        } else {
            outWidth = maskWidth;
            outHeight = maskHeight;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
        if (segmentInfo != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
            // The texture is created once, then refilled in place on later frames.
            if (alphaTexture == 0) {
                alphaTexture = TextureHelper.byteToLuminanceTexture(segmentInfo, outWidth, outHeight, 1);
            } else {
                TextureHelper.byteToLuminanceTextureBytextureId(alphaTexture, segmentInfo, outWidth, outHeight);
            }
        }
        // Sampler points at unit 3 even when no mask was uploaded this call.
        GLES20.glUniform1i(alphaHandler, 3);  //对应的是第三个纹理
    }

    @Override
    public void handleSizeChange() {
        super.handleSizeChange();
        segmentInfo = null;
    }

}

/*
 * Skips metering when the first face is already moderately lit. It reads the face region from the
 * luma plane of a 4:2:0 frame and averages the Y bytes. A mean strictly between 100 and 170
 * filters the frame. A darker or brighter face, a missing face, or a frame of unexpected size lets
 * the policy run.
 */
package com.talvetra.moment.policy.facemetering.filter;

import com.core.glcore.cv.FaceAttributeInfo;
import com.core.glcore.cv.MMCVInfo;

/**
 * 测光过滤器，验证是否满足范围      通过平均值算法估算光线亮度
 */

public class FaceMeteringLightFilter implements IFaceMeteringAndFocusFilter {
    public long mPreAverageY = -20;

    @Override
    public boolean checkNeedFilter(MMCVInfo cvInfo) {
        if (cvInfo != null && cvInfo.getMaxFaceCnt() > 0) {
            FaceAttributeInfo faceAttributeInfo = cvInfo.getFaceAttributeInfo(0);
            if (faceAttributeInfo == null) {
                return false;
            }
            byte[] data = cvInfo.frameData;
            float[] orgiFaceRect = faceAttributeInfo.getOrigFaceRect();
            int width = cvInfo.getWidth();
            int sizePreview = width * cvInfo.getHeight();
            int sizeCrop = (int) (orgiFaceRect[2]) * (int) (orgiFaceRect[3]);

            // The frame is accepted only if its length is width*height*3/2, a full luma plane
            // followed by quarter-size chroma; for example, 640x480 needs 460800 bytes, of which
            // the first 307200 are Y.
            if (sizePreview * 3 / 2 == data.length && sizePreview >= sizeCrop) {
                int left = Math.max((int) (orgiFaceRect[0]), 0);
                int top = Math.max((int) (orgiFaceRect[1]), 0);

                int faceWidth = (int) orgiFaceRect[2];
                // Clips the face width at the right frame edge so each row stays inside the luma
                // row; the height is clipped the same way below.
                if ((int) (orgiFaceRect[0]) + (int) orgiFaceRect[2] > cvInfo.getWidth()) {
                    faceWidth = cvInfo.getWidth() - (int) orgiFaceRect[0];
                }

                int faceHeight = (int) orgiFaceRect[3];
                if ((int) (orgiFaceRect[1]) + (int) orgiFaceRect[3] > cvInfo.getHeight()) {
                    faceHeight = cvInfo.getHeight() - (int) orgiFaceRect[1];
                }
                sizeCrop = faceWidth * faceHeight;

                long totalY = getTotalY(cvInfo, data, left, top, faceWidth, faceHeight, 0);
                // Integer division, so the average is truncated; for example, a total of 150000
                // over 1000 pixels gives 150, which is filtered.
                long currAverageY = totalY / sizeCrop;
                if (currAverageY < 170 && currAverageY > 100) {
                    return true;
                }
                mPreAverageY = currAverageY;
            }
        }
        return false;
    }

    // 累加人脸区域内的Y分量（亮度）
    private long getTotalY(MMCVInfo cvInfo, byte[] data, int left, int top, int faceWidth, int faceHeight, long totalY) {
        int width = cvInfo.getWidth();
        for (int h = 0; h < faceHeight; h++) {
            for (int w = 0; w < faceWidth; w++) {
                // Masking with 0xFF turns the signed byte into luma 0–255; pixels are indexed
                // row-major with stride equal to the frame width.
                totalY += ((long) data[left + w + (h + top) * width]) & (0xFF);
            }
        }
        return totalY;
    }
}

/*
 * Steers camera metering and focus from face detection results. Each frame's MMCVInfo first runs
 * through the filters, and any hit skips the frame. Otherwise the first face's rectangle is
 * metered, and on a back camera it is also focused, but only once per camera session. On a front
 * camera with no face, a square around the frame centre is metered instead. The last metered and
 * focused rects are kept so that camera calls fire only when CameraUtil.needUpdateFocus with
 * THRESHOLD reports a change. onCameraReset must be called on each camera switch.
 */
package com.talvetra.moment.policy.facemetering;

import android.graphics.Rect;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.CameraUtil;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.policy.facemetering.filter.IFaceMeteringAndFocusFilter;

/**
 * 建议作为预览流程中成员变量使用，便于管理当前策略中需要的参数
 */

public class FaceMeteringPolicy {

    public static final int THRESHOLD = 100;
    public final ICameraFocusAndMetering mCameraFocusAndMetering;
    public final IFaceMeteringAndFocusFilter[] mFaceMeteringAndFocusFilters;
    /**
     * Cleared after the first back-camera face focus and set again by onCameraReset, so automatic
     * face focus runs once per camera session.
     */
    public boolean isCurrentCameraFirstFaceFocus = true;
    public boolean isFrontCamera;  // 是否为前置摄像头
    public Rect mPreMeteringRect = new Rect(0, 0, 0, 0);
    public Rect mPreFocusRect = new Rect(0, 0, 0, 0);

    /**
     * @param cameraFocusAndMetering      测光实现接口
     * @param faceMeteringAndFocusFilters 策略过滤器，任一命中则跳过本次策略
     */
    public FaceMeteringPolicy(ICameraFocusAndMetering cameraFocusAndMetering, IFaceMeteringAndFocusFilter... faceMeteringAndFocusFilters) {
        mCameraFocusAndMetering = cameraFocusAndMetering;
        mFaceMeteringAndFocusFilters = faceMeteringAndFocusFilters;
    }

    /**
     * 策略实现
     *
     * @param info 必须传递人脸检测结果数据
     */
    public void doFaceMeteringPolicy(MMCVInfo info) {

        if (info == null || info.height <= 0 || info.width <= 0) {
            return;
        }

        //rule 过滤不符合策略的数据
        if (mFaceMeteringAndFocusFilters != null) {
            // Filters run in array order and the loop stops at the first hit, so later filters
            // (and any counters they keep) do not run on that frame.
            for (IFaceMeteringAndFocusFilter filter : mFaceMeteringAndFocusFilters) {
                if (filter.checkNeedFilter(info)) {
                    return;
                }
            }
        }

        if (info.getMaxFaceCnt() > 0) {
            if (mCameraFocusAndMetering == null) {
                return;
            }
            if (info.getFaceAttributeInfo(0) == null) {
                return;
            }
            float[] orgiFaceRect = info.getFaceAttributeInfo(0).getOrigFaceRect();
            // The face rect arrives as x, y, width, height and is turned into left, top, right,
            // bottom, each part truncated; for example [10.7, 20, 100, 120] gives Rect(10, 20,
            // 110, 140).
            Rect currRect = new Rect((int) orgiFaceRect[0], (int) (orgiFaceRect[1]),
                    (int) (orgiFaceRect[0]) + (int) orgiFaceRect[2], (int) (orgiFaceRect[1]) + (int) orgiFaceRect[3]);
            //rule 测光策略
            if (CameraUtil.needUpdateFocus(mPreMeteringRect, currRect, THRESHOLD)) {
                mPreMeteringRect = currRect;
                mCameraFocusAndMetering.onlyMeteringOnRect(info.width, info.height, mPreMeteringRect, true);
            }

            //rule 首次后置摄像头focus策略
            if (!isFrontCamera && isCurrentCameraFirstFaceFocus) {
                if (CameraUtil.needUpdateFocus(mPreFocusRect, currRect, THRESHOLD)) {
                    isCurrentCameraFirstFaceFocus = false;
                    mPreFocusRect = currRect;
                    MDLog.i("facemetering", "start face focus", null);
                    mCameraFocusAndMetering.onlyFocusOnRect(info.width, info.height, mPreFocusRect, true);
                }
            }
        } else {
            //rule 前置摄像头无人脸情况下进行测光
            if (!isFrontCamera || mCameraFocusAndMetering == null) {
                return;
            }
            int centerX, centerY;
            int minTmp, left, top, right, bottom;
            // In this square, x runs along the height and y along the width, matching the height,
            // width argument order passed below. For example, 1280x720 gives centre 640/360,
            // half-side min(360,640)>>2 = 90, and Rect(270, 550, 450, 730).
            centerY = info.height >> 1;
            centerX = info.width >> 1;
            minTmp = (Math.min(centerY, centerX)) >> 2;
            left = Math.max(centerY - minTmp, 0);
            top = Math.max(centerX - minTmp, 0);
            right = Math.min(centerY + minTmp, info.height);
            bottom = Math.min(centerX + minTmp, info.width);
            Rect currRect = new Rect(left, top, right, bottom);
            if (CameraUtil.needUpdateFocus(mPreMeteringRect, currRect, THRESHOLD)) {
                mPreMeteringRect = currRect;
                mCameraFocusAndMetering.onlyMeteringOnRect(info.height, info.width, mPreMeteringRect, true);
            }
        }

    }

    public void onCameraReset(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
        isCurrentCameraFirstFaceFocus = true;
        // Only the metering rect is cleared; mPreFocusRect keeps its old value across camera
        // switches.
        mPreMeteringRect.set(0, 0, 0, 0);
    }

    public interface ICameraFocusAndMetering {

        void onlyFocusOnRect(int maxWidth, int maxHeight, Rect rect, boolean checkAreas);

        void onlyMeteringOnRect(int maxWidth, int maxHeight, Rect rect, boolean checkAreas);
    }
}

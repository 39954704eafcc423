/*
 * Turns face detection results into a mesh warp for one chosen face among several. The frame's
 * detection data arrives through setMMCVInfo and the face to warp through setBeautyFace. On each
 * completeWarpPoint call, the subclass's buildParams turns that face's landmarks into warp
 * parameters. The shared detector then computes source and destination points into the reused
 * warpInfo, and those arrays are set on the base class's warp point. Subclasses also decide
 * through notWarp whether any warp is applied.
 */
package com.dorviria.mcamera.mask.facewarp;

import com.core.glcore.cv.FaceAttributeInfo;
import com.core.glcore.cv.FaceDetector;
import com.core.glcore.cv.MMCVInfo;
import com.dorviria.mcamera.dokibeauty.MultiFaceBeautyInterface;
import com.talvetra.doki.filter.warp.BaseDokiFaceWarpFilter;
import com.talvetra.doki.filter.warp.WarpPoint;
import com.talvetra.doki.media.entity.FaceParameter;
import com.welnotec.SingleFaceInfo;
import com.welnotec.beauty.BeautyWarpInfo;
import com.welnotec.beauty.BeautyWarpParams;

/**
 * Face warp driven by the frame's detection data: a subclass fills warpParams for one face, the
 * detector turns them into a warp mesh, and the doki warp base draws it.
 */
public abstract class BaseFaceWarpFilter extends BaseDokiFaceWarpFilter implements MultiFaceBeautyInterface {

    protected final BeautyWarpParams warpParams = new BeautyWarpParams();
    protected int warpType;
    protected MMCVInfo mmcvInfo;
    private final BeautyWarpInfo warpInfo = new BeautyWarpInfo();
    // the face of the frame that is warped
    private int faceIndex = 0;

    public BaseFaceWarpFilter() {
        // Called from the constructor, so a subclass's getDefaultWarpType runs before its own
        // fields are initialised and must not depend on them.
        warpType = getDefaultWarpType();
    }

    public abstract BeautyWarpParams buildParams(MMCVInfo mmcvInfo, SingleFaceInfo info);

    public abstract void changeFaceBeautyValue(String key, float value);

    public abstract boolean notWarp();

    public abstract int getDefaultWarpType();

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        super.setMMCVInfo(mmcvInfo);
        // Kept here as well so subclasses can read the same frame data the base receives.
        this.mmcvInfo = mmcvInfo;
    }

    @Override
    public void setBeautyFace(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    @Override
    public boolean isWarp() {
        return !notWarp();
    }

    @Override
    public int warpType() {
        return BaseDokiFaceWarpFilter.Companion.getTYPE_MULTIPLE();
    }

    @Override
    public WarpPoint completeWarpPoint(FaceParameter faceParameter) {
        return null;
    }

    /**
     * Builds the mesh for the chosen face; null (drawn unchanged) when that face is not in the
     * frame or the detector gives no points.
     */
    @Override
    public WarpPoint completeWarpPoint(MMCVInfo mmcvInfo) {
        if (mmcvInfo == null) {
            return null;
        }
        FaceAttributeInfo faceInfo = mmcvInfo.getFaceAttributeInfo(faceIndex);
        // buildParams needs the 104-point original landmarks, so a face without them gets no mesh.
        if (faceInfo == null || faceInfo.info == null || faceInfo.info.orig_landmarks_104_ == null) {
            return null;
        }
        BeautyWarpParams params = buildParams(mmcvInfo, faceInfo.info);
        // On false, the contents of warpInfo are not used for this frame.
        if (!FaceDetector.SingletonHolder.sFaceDetector.getWarpKeyPoints(params, warpInfo)) {
            return null;
        }
        WarpPoint warpPoint = getWarpPointEntity();
        warpPoint.setSrcPoints(warpInfo.src_warp_points_);
        warpPoint.setDstPoint(warpInfo.dst_warp_points_);
        return warpPoint;
    }
}

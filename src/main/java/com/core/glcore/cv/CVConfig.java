/*
 * Holds face-analysis settings as public mutable fields, each paired with a plain getter and
 * setter that neither validate nor transform the value. There is no constructor, so unset fields
 * keep Java defaults: zero for the ints, 0.0f for the coefficient and false for every switch.
 * Callers must therefore set each value they depend on.
 */
package com.core.glcore.cv;

public class CVConfig {
    /**
     * 人脸检测个数
     */
    public int maxFaces;
    /**
     * 使用 MIX 算法
     */
    public boolean useMix;
    /**
     * Read back only through isUseNpd; this class never tests it together with useMix or
     * npdAccelerate.
     */
    public boolean useNpd;
    public boolean skinSwitch;
    public boolean beautySwitch;
    public boolean expressionSwitch;
    public boolean eyeClassifySwitch;
    public boolean faceWarpGradualSwitch;
    /**
     * Only stored and returned; no range is enforced, so zero or negative values pass through
     * unchanged.
     */
    public int faceWarpGradualThresh;
    /**
     * fr 业务类型
     */
    public int businessType;
    /**
     * fr 人脸对齐算法类型
     */
    public int faceAlignmentVersion;
    /**
     * NPD 加速版本的 算法
     */
    public boolean npdAccelerate;

    /**
     * 姿态预估类型
     */
    public int poseEstimationType;

    /**
     * 姿态预估平滑系数
     */
    public float poseStableCoef;

    public int getBusinessType() {
        return businessType;
    }

    public int getFaceAlignmentVersion() {
        return faceAlignmentVersion;
    }

    public int getFaceWarpGradualThresh() {
        return faceWarpGradualThresh;
    }

    public int getMaxFaces() {
        return maxFaces;
    }

    public int getPoseEstimationType() {
        return poseEstimationType;
    }

    /**
     * Returns the float exactly as stored; this class never clamps it to any range.
     */
    public float getPoseStableCoef() {
        return poseStableCoef;
    }

    public boolean isBeautySwitch() {
        return beautySwitch;
    }

    public boolean isExpressionSwitch() {
        return expressionSwitch;
    }

    public boolean isEyeClassifySwitch() {
        return eyeClassifySwitch;
    }

    public boolean isFaceWarpGradualSwitch() {
        return faceWarpGradualSwitch;
    }

    public boolean isNpdAccelerate() {
        return npdAccelerate;
    }

    public boolean isSkinSwitch() {
        return skinSwitch;
    }

    public boolean isUseMix() {
        return useMix;
    }

    public boolean isUseNpd() {
        return useNpd;
    }

    public void setBeautySwitch(boolean beautySwitch) {
        this.beautySwitch = beautySwitch;
    }

    /**
     * This class declares no constants for businessType or faceAlignmentVersion and accepts any
     * int for either.
     */
    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setExpressionSwitch(boolean expressionSwitch) {
        this.expressionSwitch = expressionSwitch;
    }

    public void setEyeClassifySwitch(boolean eyeClassifySwitch) {
        this.eyeClassifySwitch = eyeClassifySwitch;
    }

    public void setFaceAlignmentVersion(int faceAlignmentVersion) {
        this.faceAlignmentVersion = faceAlignmentVersion;
    }

    public void setFaceWarpGradualSwitch(boolean faceWarpGradualSwitch) {
        this.faceWarpGradualSwitch = faceWarpGradualSwitch;
    }

    public void setFaceWarpGradualThresh(int faceWarpGradualThresh) {
        this.faceWarpGradualThresh = faceWarpGradualThresh;
    }

    /**
     * Accepts any int, including zero or a negative count; nothing in this class checks it.
     */
    public void setMaxFaces(int maxFaces) {
        this.maxFaces = maxFaces;
    }

    public void setNpdAccelerate(boolean npdAccelerate) {
        this.npdAccelerate = npdAccelerate;
    }

    public void setPoseEstimationType(int poseEstimationType) {
        this.poseEstimationType = poseEstimationType;
    }

    /**
     * NaN or out-of-range coefficients are stored as given.
     */
    public void setPoseStableCoef(float poseStableCoef) {
        this.poseStableCoef = poseStableCoef;
    }

    public void setSkinSwitch(boolean skinSwitch) {
        this.skinSwitch = skinSwitch;
    }

    public void setUseMix(boolean useMix) {
        this.useMix = useMix;
    }

    public void setUseNpd(boolean useNpd) {
        this.useNpd = useNpd;
    }
}

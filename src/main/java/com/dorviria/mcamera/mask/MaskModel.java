/*
 * Holds a mask's settings. Only modelType has a setter; the other fields have getters alone and
 * stay 0, 0f, false or null when never filled in. Callers must therefore check the lists,
 * beautyFace and additionalInfo for null.
 */
package com.dorviria.mcamera.mask;

import java.util.List;

/**
 * A camera mask (sticker effect) as the recorder applies it: its model type (0 to 11 are the
 * built-in types, others are custom), the face warp it brings (a "funhouse mirror" when wrapType
 * is above 0, with its thin-face and facial-feature scales), the distortion masks with their
 * triggers, its stickers, the beauty settings of a 3D beauty sticker, and extra switches.
 */
public class MaskModel {

    /** Switches a mask carries besides its stickers. */
    public static class AdditionalInfo {
        private boolean animojiDetectEnable;
        /**
         * Stays 0 when never set, so by default the 137-point alignment is not requested.
         */
        private int faceAlignmentVersion;

        /** The mask needs face-rig (animoji) data. */
        public boolean isAnimojiDetectEnable() {
            return animojiDetectEnable;
        }

        /** 2 means the mask needs the 137-point face alignment. */
        public int getFaceAlignmentVersion() {
            return faceAlignmentVersion;
        }
    }

    private int modelType;
    /**
     * At 0 or below the mask brings no face warp, and faceScale and faceFacialFeatureScale do not
     * come into play.
     */
    private int wrapType;
    private float faceScale;
    private float faceFacialFeatureScale;
    private BeautyFace beautyFace;
    /**
     * Each entry's trigger type decides whether its distortion applies at once or only on the
     * sticker state.
     */
    private List<Mask> distortionList;
    private List<Sticker> stickers;
    private AdditionalInfo additionalInfo;

    public int getModelType() {
        return modelType;
    }

    /**
     * The only setter in the class, so the model type is the one field that callers can change
     * after the model is made.
     */
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getWrapType() {
        return wrapType;
    }

    public float getFaceScale() {
        return faceScale;
    }

    public float getFaceFacialFeatureScale() {
        return faceFacialFeatureScale;
    }

    public BeautyFace getBeautyFace() {
        return beautyFace;
    }

    public List<Mask> getDistortionList() {
        return distortionList;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}

/*
 * Puts mask models on the recorder. Each add call registers the mask on the StickerAdjustFilter
 * under a model type and then deals with the face-warp and expression-detection settings the mask
 * implies. addMaskModel hands those settings back in a float array for the caller to apply, while
 * addMaskModelNotSetFace sets expression detection on the recorder itself.
 */
package com.mm.mediasdk.utils;

import com.dorviria.mcamera.mask.Mask;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.StickerAdjustFilter;
import com.mm.mediasdk.filters.FilterChooser;
import com.talvetra.moment.recorder.MultiRecorder;

import java.util.List;

/**
 * Puts a mask on the recorder's sticker filter and reads the face settings the mask brings.
 */
public class VideoFaceUtils {

    /** The warp type the recorder uses when a mask brings none (plain big eye / thin face). */
    private static final int DEFAULT_WARP_TYPE = 10;

    /**
     * Puts the mask on as modelType. The answer, by index: 0 the warp type, 1 the big-eye and 2 the
     * thin-face scale of the mask's face warp (when setFace and the mask warps the face), 3 skin and
     * 4 whitening of a 3D beauty sticker (a BeautyFace carries neither here); a negative value keeps
     * the user's own. 5 above 0 turns expression detection on (a distortion waits for a face action),
     * 6 above 0 turns eye classification on (no mask here asks for it).
     * REVIEW: what the 0.4 the recorder passes as ratio stands for is not known; it is not used.
     */
    public static float[] addMaskModel(MaskModel maskModel, StickerAdjustFilter stickerAdjustFilter,
                                       FilterChooser filterChooser, float ratio, int modelType, boolean setFace) {
        // Defaults are warp 10, -1 in the four scale slots and 0 in both switches; a null mask or
        // filter returns them without registering anything.
        float[] ret = {DEFAULT_WARP_TYPE, -1, -1, -1, -1, 0, 0};
        if (maskModel == null || stickerAdjustFilter == null) {
            return ret;
        }
        stickerAdjustFilter.addMaskModel(modelType, maskModel);
        // A wrap type of 0 or less, or setFace false, keeps slots 0 to 2 at their defaults; slots
        // 3, 4 and 6 are never written here.
        if (setFace && maskModel.getWrapType() > 0) {
            ret[0] = maskModel.getWrapType();
            ret[1] = maskModel.getFaceFacialFeatureScale();
            ret[2] = maskModel.getFaceScale();
        }
        ret[5] = hasTrigger(maskModel) ? 1 : 0;
        return ret;
    }

    /**
     * Puts the mask on as its own model type without touching the recorder's face warp; only the
     * expression detection its triggers need is switched.
     */
    public static void addMaskModelNotSetFace(MaskModel maskModel, StickerAdjustFilter stickerAdjustFilter,
                                              MultiRecorder recorder, FilterChooser filterChooser) {
        if (maskModel == null || stickerAdjustFilter == null) {
            return;
        }
        // Uses the mask's own getModelType instead of a type chosen by the caller.
        stickerAdjustFilter.addMaskModel(maskModel.getModelType(), maskModel);
        if (recorder != null) {
            // Sets the switch both ways, so a mask without triggers turns detection off.
            recorder.setFaceExpressionDetectSwitch(hasTrigger(maskModel));
        }
    }

    /** The mask carries a 3D beauty sticker (its own beauty face), which locks the user's beauty. */
    public static boolean has3DBeautySticker(MaskModel maskModel) {
        return maskModel != null && maskModel.getBeautyFace() != null;
    }

    private static boolean hasTrigger(MaskModel maskModel) {
        // A trigger is any distortion with a trigger type above 0, and a null list or null entries
        // count as none. The mask itself must not be null; both callers check that first.
        List<Mask> masks = maskModel.getDistortionList();
        if (masks != null) {
            for (Mask m : masks) {
                if (m != null && m.getTriggerType() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

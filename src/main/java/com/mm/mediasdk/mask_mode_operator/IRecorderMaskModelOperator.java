/*
 * The contract a recorder implements to add masks, either under a custom type or as the moment
 * mask, and to remove them by model type, by sticker type or all at once.
 */
package com.mm.mediasdk.mask_mode_operator;

import com.dorviria.mcamera.mask.MaskModel;

/**
 * The recorder's mask operations: the moment mask (one at a time), masks of custom model types
 * (types 0 to 11 are MaskModel's own), and clearing by type or sticker.
 */
public interface IRecorderMaskModelOperator {

    boolean addCustomMultiTypeMaskModel(int customModelType, MaskModel maskModel);

    boolean addMomentMaskModel(MaskModel maskModel);

    void clearAllMaskModel();

    void clearMomentMaskModel();

    void clearStickerByType(String stickerType);

    void clearMaskModelByType(int modelType);
}

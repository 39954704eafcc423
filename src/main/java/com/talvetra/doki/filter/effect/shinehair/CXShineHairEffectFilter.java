/*
 * Builds a filter group whose one stage is a hair-colouring filter, registered as both its first
 * and last stage, and points that stage at an overlay image on external storage. Face-detection
 * info given to the group is passed straight on to that stage.
 */
package com.talvetra.doki.filter.effect.shinehair;

import android.os.Environment;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;

public class CXShineHairEffectFilter extends GroupFilter implements FaceDetectInterface {
    public HairColorizedFilter mHairColorizedFilter;

    public CXShineHairEffectFilter() {
        mHairColorizedFilter = new HairColorizedFilter();
        registerInitialFilter(mHairColorizedFilter);
        registerTerminalFilter(mHairColorizedFilter);
        // Sends the inner filter's output back to the group, so it leaves as the group's result.
        mHairColorizedFilter.addTarget(this);

        String lookupImagePath = Environment.getExternalStorageDirectory() + "/android/data/com.example.photoapp/files/effect/shine_hair/180/1.jpg";
        mHairColorizedFilter.changeOverlayTexturePath(lookupImagePath);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        mHairColorizedFilter.setMMCVInfo(mmcvInfo);
    }
}

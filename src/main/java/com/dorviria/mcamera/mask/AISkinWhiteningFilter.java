/*
 * Makes a new CXSkinWhiteningFilter on every call, so each caller gets its own instance.
 */
package com.dorviria.mcamera.mask;

import android.content.Context;

import com.talvetra.doki.filter.beauty.skin.CXSkinWhiteningFilter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Gives the skin whitening filter of a beauty version.
 */
public class AISkinWhiteningFilter {

    public BasicFilter getSkinWhiteningFilter(Context context, VersionType.CXSkinVersion version) {
        return new CXSkinWhiteningFilter();
    }
}

/*
 * Forwards each getter to mGetter, which bind sets. Until then, or after bind(null), every getter
 * returns null, so callers must check the result. Binding again replaces the target, and later
 * calls see the new groups.
 */
package com.mm.mediasdk.filters.getter.impl;

import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Hands out the filter groups of the getter it is bound to (the recorder's FilterChooser), so the
 * recorder can give callers this object before its filters exist. Null until bound.
 */
public class RecorderFilterGroupGetterDelegate implements IRecorderFilterGroupGetter {

    public IRecorderFilterGroupGetter mGetter;

    public void bind(IRecorderFilterGroupGetter getter) {
        mGetter = getter;
    }

    @Override
    public SingleLineGroupFilterPlus getSplitSingleLineGroup() {
        // Each call reads mGetter afresh, so a group fetched before binding stays null; fetch it
        // again once the getter is bound.
        return mGetter != null ? mGetter.getSplitSingleLineGroup() : null;
    }

    @Override
    public SingleLineGroupFilterPlus getStickerSingleLineGroup() {
        return mGetter != null ? mGetter.getStickerSingleLineGroup() : null;
    }

    @Override
    public SingleLineGroupFilterPlus getFaceBeautySingleLineGroup() {
        return mGetter != null ? mGetter.getFaceBeautySingleLineGroup() : null;
    }

    @Override
    public IRecorderRootFilterOperator getRootFilterOperator() {
        return mGetter != null ? mGetter.getRootFilterOperator() : null;
    }
}

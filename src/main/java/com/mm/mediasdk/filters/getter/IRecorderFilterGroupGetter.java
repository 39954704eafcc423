/*
 * Lets callers reach three single-line filter groups and the root operator through one interface;
 * RecorderFilterGroupGetterDelegate implements it by forwarding each call to another
 * implementation once bound.
 */
package com.mm.mediasdk.filters.getter;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Hands out the recorder's filter groups (split, sticker, face beauty) and its root-filter
 * operator, so callers can change them without holding the filter chooser itself.
 */
public interface IRecorderFilterGroupGetter {

    SingleLineGroupFilterPlus getSplitSingleLineGroup();

    SingleLineGroupFilterPlus getStickerSingleLineGroup();

    SingleLineGroupFilterPlus getFaceBeautySingleLineGroup();

    IRecorderRootFilterOperator getRootFilterOperator();
}

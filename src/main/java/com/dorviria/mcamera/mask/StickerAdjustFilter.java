package com.dorviria.mcamera.mask;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.MStickerActions;

/**
 * The sticker stage at the end of an edit line; it draws its input through and tells the play
 * status listener when its stickers take or let go of the frame.
 */
public class StickerAdjustFilter extends BasicFilter {

    private final Context context;
    private MStickerActions.onPlayStatusListener playStatusListener;

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public void setplayStatusListener(MStickerActions.onPlayStatusListener listener) {
        this.playStatusListener = listener;
    }
}

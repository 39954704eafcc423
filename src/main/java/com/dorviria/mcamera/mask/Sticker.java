/*
 * A mask sticker holding only its type string, which StickerAdjustFilter.removeSticker compares to
 * choose the stickers to drop.
 */
package com.dorviria.mcamera.mask;

/**
 * One sticker of a mask; its type (e.g. a face or a gesture sticker) names it when the recorder
 * takes stickers of one type off.
 */
public class Sticker {

    private String stickerType;

    public String getStickerType() {
        return stickerType;
    }
}

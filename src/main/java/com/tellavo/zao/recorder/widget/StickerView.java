/*
 * Adds to the image view the text and colour index a text sticker was made from. An image sticker
 * keeps its text null, which is what isText tests, and its colour index then stays at the default
 * 0.
 */
package com.tellavo.zao.recorder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One sticker on a StickerContainerView: an image, and for a text sticker the text it shows and
 * the index of its chosen colour.
 */
public class StickerView extends AppCompatImageView {

    private String text;
    private int chosenTextColorIndex;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isText() {
        return text != null;
    }

    public String getText() {
        return text;
    }

    public int getChosenTextColorIndex() {
        return chosenTextColorIndex;
    }

    /**
     * Passing null text makes the sticker count as an image sticker again.
     */
    public void setTextAndColorIndex(String text, int chosenTextColorIndex) {
        this.text = text;
        this.chosenTextColorIndex = chosenTextColorIndex;
    }

    public void changeBitmap(Bitmap bitmap) {
        // Same as setImageBitmap; the text and colour index are left unchanged.
        setImageBitmap(bitmap);
    }
}

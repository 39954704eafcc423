/*
 * Exposes a view's drawable, color, checked state and index, with setters for drawable and color.
 */
package com.tellavo.zao.recorder.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public interface IAnimView {

    Drawable getDrawable();

    @ColorInt
    int getColor();

    boolean isChecked();

    int getIndex();

    void setDrawable(Drawable drawable);

    void setColor(@ColorInt int color);
}

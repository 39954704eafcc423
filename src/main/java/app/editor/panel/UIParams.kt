/*
 * Holds the display settings for one panel item: optional name colours and background, plus
 * several sizes in pixels.
 */
package app.editor.panel

import android.content.res.ColorStateList

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px

data class UiParams(
        @ColorInt val nameBgColor: Int?,
        @DrawableRes val bg: Int?,
        @Px val itemWidth: Int,
        @Px val itemHeight: Int,
        @Px val roundCorner: Int,
        val nameTextColor: ColorStateList?,
        @Px val borderWidth: Int,
)

/*
 * Beauty-panel shared helpers: two preset makeup contrast styles and a shortcut that resolves a
 * string resource through the application context.
 */
package com.tellavo.zao.recorder.beautypanel.model

import androidx.annotation.StringRes
import app.device.AppStorage

val MAKEUP_CONTRAST_STYLE_SPLIT = MakeupContrastStyle(0, MakeupContrastShape.SPLIT, -1f, 0f, 0f, 0f, 0f, 0f)

val MAKEUP_CONTRAST_STYLE_STICKER = MakeupContrastStyle(3, MakeupContrastShape.RECTANGLE_STICKER, 0.75f, 0.36f, 0.32f, 0.03f, 0f, 12f)

fun string(@StringRes res: Int): String = AppStorage.application.getString(res)

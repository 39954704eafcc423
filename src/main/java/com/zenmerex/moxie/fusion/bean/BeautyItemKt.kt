/*
 * Shared placeholder drawable and a key helper for clip ids.
 */
@file:JvmName("BeautyItemKt")

package com.zenmerex.moxie.fusion.bean

import android.graphics.drawable.ColorDrawable
import app.device.AppStorage
import com.zenmerex.pep.R

@JvmField
val placeholder = ColorDrawable(AppStorage.application.resources.getColor(R.color.r_item_placeholder_color))

/**
 * Nulls print as "null", so ("a", null) gives "a;null".
 */
fun getTargetId(clipId: String?, localClipId: String?): String {
    return "$clipId;$localClipId"
}

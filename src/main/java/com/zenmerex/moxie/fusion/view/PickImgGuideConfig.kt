/*
 * Parcelable settings that PickImgGuideDialogFragment reads from its arguments: two sample
 * drawables, a title, and optional body and button text.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Parcelable

import androidx.annotation.DrawableRes

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PickImgGuideConfig(
    @DrawableRes
    val imgRes1: Int,
    @DrawableRes
    val imgRes2: Int,
    val title: String,
    val content:String? = null,
    val buttonText: String? =  null
) : Parcelable

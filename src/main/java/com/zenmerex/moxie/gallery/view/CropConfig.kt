/*
 * Parcelable crop settings: face detection, an optional fixed aspect ratio, and its ratio parts,
 * which default to 1:1.
 */
package com.zenmerex.moxie.gallery.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CropConfig(
    val detectFace: Boolean = false,
    val fixAspectRatio: Boolean = false,
    val aspectRatioX: Int = 1,
    val aspectRatioY: Int = 1
) : Parcelable

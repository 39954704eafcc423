/*
 * Parcelable pairing of a picked photo with the crop settings to apply to it.
 */
package com.zenmerex.moxie.gallery.view

import android.os.Parcelable
import com.zenmerex.moxie.gallery.entity.Photo
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditorItem(
    val photo: Photo,
    val cropConfig: CropConfig
) : Parcelable

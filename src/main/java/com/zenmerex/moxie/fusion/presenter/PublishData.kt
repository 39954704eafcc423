/*
 * Parcelable publish payload: clip id, optional path, video flag, description, optional highlight
 * moment and role flag, all with defaults.
 */
package com.zenmerex.moxie.fusion.presenter

import android.os.Parcelable
import app.upload.VideoHighlightMoment
import kotlinx.parcelize.Parcelize

@Parcelize
data class PublishData(
    val clipId: String = "",
    val path: String? = null,
    val isVideo: Boolean = false,
    val desc: String = "",
    val highlightMoment: VideoHighlightMoment? = null,
    val publishFromRole:Boolean = false
) : Parcelable

/*
 * Records, by path, the files of one 2D clothing display result: a static image with its guid, a
 * background mask, an optional action video and preview, and optional intermediate files. isValid
 * checks these files on disk and may delete broken videos. deleteCache removes one of two file
 * groups, chosen by whether an action video path is set. The object round-trips through a Parcel
 * with its fields in declaration order.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.isValidVideo
import com.google.gson.annotations.SerializedName
import java.io.File

data class DisplayClothResult2D(
        @SerializedName("static_image_path")
        val staticImagePath: String,
        @SerializedName("static_image_guid")
        val staticImageGuid: String,
        @SerializedName("bg_mask_path")
        val bgMaskPath: String,
        @SerializedName("action_video_preview_path")
        val actionVideoPreviewPath: String?,
        @SerializedName("action_video_path")
        val actionVideoPath: String?,
        @SerializedName("intermediate_img_files")
        val intermediateImgFilePaths: ArrayList<String>? = null,
        @SerializedName("intermediate_action_files")
        val intermediateActionFilePaths: ArrayList<String>? = null
) : IDisplayResult {
    /**
     * With no action video path, only the static image, the mask and the intermediate image files
     * are deleted. Otherwise only the video, its preview and the intermediate action files are
     * deleted, and the static image and mask stay on disk. File.delete returns false for a missing
     * file and does not throw, and its results are not checked.
     */
    override fun deleteCache() {
        if (actionVideoPath.isNullOrEmpty()) {
            File(staticImagePath).delete()
            File(bgMaskPath).delete()
            intermediateImgFilePaths?.forEach {
                File(it).delete()
            }
        } else {
            actionVideoPreviewPath?.let { File(it).delete() }
            // actionVideoPath is smart-cast to non-null here because isNullOrEmpty returned false.
            File(actionVideoPath).delete()
            intermediateActionFilePaths?.forEach {
                File(it).delete()
            }
        }
    }

    override fun isValid(): Boolean {
        // 如果有视频存在，则，视频一定有效，无效则删除
        if (!actionVideoPath.isNullOrEmpty() || !actionVideoPreviewPath.isNullOrEmpty()) {
            // A File is built only for a non-empty path. A null File makes the comparison null ==
            // false, which is false, so a missing video does not fail the check. For example, a
            // valid video with no preview path moves on to the image checks.
            val actionVideo = if (actionVideoPath.isNullOrEmpty()) null else File(actionVideoPath)
            val preview = if (actionVideoPreviewPath.isNullOrEmpty()) null else File(actionVideoPreviewPath)
            // If any present video fails isValidVideo, every present video is deleted, not just
            // the bad one. The method then returns false without checking the images.
            if ((actionVideo?.isValidVideo() == false || preview?.isValidVideo() == false)) {
                actionVideo?.delete()
                preview?.delete()
                return false
            }
        }
        // The static image and the mask must both be valid files in every case, even when the
        // videos are valid.
        return staticImagePath.isValidFile() && bgMaskPath.isValidFile()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(staticImagePath)
        parcel.writeString(staticImageGuid)
        parcel.writeString(bgMaskPath)
        parcel.writeString(actionVideoPreviewPath)
        parcel.writeString(actionVideoPath)
        // writeStringList records a null list so that createStringArrayList reads it back as null.
        // An absent intermediate list therefore stays null and does not become empty.
        parcel.writeStringList(intermediateImgFilePaths)
        parcel.writeStringList(intermediateActionFilePaths)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayClothResult2D> =
            object : Parcelable.Creator<DisplayClothResult2D> {
                override fun createFromParcel(parcel: Parcel): DisplayClothResult2D {
                    // Reads the fields in write order. The first three are non-null types, so the
                    // !! throws if the parcel holds null in any of those positions.
                    return DisplayClothResult2D(
                        parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!, parcel.readString(),
                        parcel.readString(), parcel.createStringArrayList(),
                        parcel.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<DisplayClothResult2D?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

/*
 * Carries a template card parsed by Gson from the JSON keys named in the annotations, and lets it
 * pass between Android components as a Parcelable that is rebuilt through the CREATOR companion.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TemplateCardInfo(
        @SerializedName("template")
        val template: Template,
        @SerializedName("usage")
        val usage: Int,
        @SerializedName("preview_img_h")
        val previewH: Int,
        @SerializedName("preview_img_w")
        val previewW: Int
):BaseMakeupCard(),Parcelable{
  constructor(parcel: Parcel) : this(
          Template.CREATOR.createFromParcel(parcel),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readInt()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The write order must match the parcel constructor: template, usage, previewH, previewW.
    // Swapping the two ints would silently exchange height and width.
    template.writeToParcel(parcel, flags)
    parcel.writeInt(usage)
    parcel.writeInt(previewH)
    parcel.writeInt(previewW)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<TemplateCardInfo> {
    override fun createFromParcel(parcel: Parcel): TemplateCardInfo {
      return TemplateCardInfo(parcel)
    }

    override fun newArray(size: Int): Array<TemplateCardInfo?> {
      return arrayOfNulls(size)
    }
  }
}

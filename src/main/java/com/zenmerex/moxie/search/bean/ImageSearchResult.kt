/*
 * Models an image search response parsed by Gson: a request ID plus an optional data wrapper that
 * holds an optional list of ItemInfo entries. Each ItemInfo carries one image's URLs, titles,
 * source, size and like flag. It can travel in an Android Parcel or through Java serialization.
 * Its writeToParcel and CREATOR must handle the same fields in the same order, because Parcel
 * values are read by position, not by name.
 */
package com.zenmerex.moxie.search.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenmerex.moxie.home.bean.Label
import java.io.Serializable

class ImageSearchResult constructor(
    @SerializedName("requestID") val requestID: String = "",
    @SerializedName("data") val data: Items?
) {

  /**
   * Both this wrapper and its list are nullable, so callers must check each level.
   */
  class Items(@SerializedName("items") val items: List<ItemInfo>?)

  /**
   * For fields with an alternate name, Gson accepts either JSON key when reading; for example,
   * both "url" and "imageURL" fill imageURL.
   */
  class ItemInfo(
      @SerializedName("id") var searchImgId: String? = "",

      @SerializedName(
          value = "imageURL",
          alternate = ["url"]) var imageURL: String = "",

      @SerializedName(
          value = "thumbnailImageURL",
          alternate = ["thumbnail_url"]
      ) var thumbnailImageURL: String = "",

      @SerializedName("title") var title: String? = "",

      @SerializedName("title_new") var titleNew: String? = "",

      @SerializedName(
          value = "sourcePageURL",
          alternate = ["source_url"]
      ) var sourcePageURL: String? = "",

      @SerializedName(
          value = "searchProvider",
          alternate = ["display_source_url"]
      ) var searchProvider: String? = "",

      @SerializedName("sourcePageTitle") var sourcePageTitle: String? = "",

      @SerializedName("theme") var theme: Int = 1,

      @SerializedName("width") var width: Int = 0,

      @SerializedName("height") var height: Int = 0,

      var keyword: String? = "",

      var label: Label?,

      @SerializedName("is_collect") var isLike: Boolean,

      @SerializedName("image_id") val imageId: String = ""
  ) : Parcelable, Serializable {

    override fun describeContents(): Int {
      return 0
    }

    /**
     * Writes fields in constructor order; the like flag is written as an int.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
      p.writeString(this.searchImgId)
      p.writeString(this.imageURL)
      p.writeString(this.thumbnailImageURL)
      p.writeString(this.title)
      p.writeString(this.titleNew)
      p.writeString(this.sourcePageURL)
      p.writeString(this.searchProvider)
      p.writeString(this.sourcePageTitle)
      p.writeInt(this.theme)
      p.writeInt(this.width)
      p.writeInt(this.height)
      p.writeString(this.keyword)
      // Copied to a local so the null check can smart-cast the mutable property. Writes 0 when
      // there is no label, or 1 followed by the label's own fields.
      val label = this.label
      if (label == null) {
        p.writeInt(0)
      } else {
        p.writeInt(1)
        label.writeToParcel(p, flags)
      }
      p.writeInt(if (this.isLike) 1 else 0)
      p.writeString(this.imageId)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<ItemInfo> = object : Parcelable.Creator<ItemInfo> {
        override fun createFromParcel(parcel: Parcel): ItemInfo {
          val searchImgId = parcel.readString()
          // Non-null fields are read with !!, so a null at this position throws instead of
          // building an item.
          val imageURL = parcel.readString()!!
          val thumbnailImageURL = parcel.readString()!!
          val title = parcel.readString()
          val titleNew = parcel.readString()
          val sourcePageURL = parcel.readString()
          val searchProvider = parcel.readString()
          val sourcePageTitle = parcel.readString()
          val theme = parcel.readInt()
          val width = parcel.readInt()
          val height = parcel.readInt()
          val keyword = parcel.readString()
          // Label's creator runs only when the flag is nonzero, so the reads that follow stay
          // aligned with what was written.
          val label = if (parcel.readInt() == 0) null else Label.CREATOR.createFromParcel(parcel)
          // A stored 1 becomes true and a stored 0 becomes false.
          val isLike = parcel.readInt() != 0
          val imageId = parcel.readString()!!
          return ItemInfo(searchImgId, imageURL, thumbnailImageURL, title, titleNew,
              sourcePageURL, searchProvider, sourcePageTitle, theme, width, height,
              keyword, label, isLike, imageId)
        }

        override fun newArray(size: Int): Array<ItemInfo?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}

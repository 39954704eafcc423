/*
 * A guessed search suggestion with word, color and emoji, read by Gson and passed through a Parcel
 * as three strings in that order.
 */
package com.zenmerex.moxie.search.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchGuessInfo(
  @SerializedName("word") val word: String = "",
  @SerializedName("color") val color: String = "",
  @SerializedName("emoji") val emoji: String = ""
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(word)
    dest.writeString(color)
    dest.writeString(emoji)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SearchGuessInfo> = object : Parcelable.Creator<SearchGuessInfo> {
      // Reads the strings in the order writeToParcel wrote them; each read uses !!, so a null
      // string throws.
      override fun createFromParcel(parcel: Parcel): SearchGuessInfo {
        return SearchGuessInfo(
          word = parcel.readString()!!,
          color = parcel.readString()!!,
          emoji = parcel.readString()!!
        )
      }

      override fun newArray(size: Int): Array<SearchGuessInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}

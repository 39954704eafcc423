/*
 * A category of search tag words, parsed by Gson and passed between Android components as a
 * Parcelable. The outer writer stores the category, then a presence flag and a count for the list,
 * and hands each Word to its own writeToParcel. The CREATOR reverses these steps, calling
 * Word.CREATOR once per stored word.
 */
package com.zenmerex.moxie.search.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SearchTagInfo(
    @SerializedName("category") val category: String,
    @SerializedName("list") val list: List<Word>?
) : Parcelable {

  class Word(
      @SerializedName("word") val word: String = "",

      @SerializedName("color") val color: String = "",

      @SerializedName("no") val no: Int,

      @SerializedName("bg_img") val bgImg: String = "",

      @SerializedName("theme") var theme: Int = 1
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    /**
     * Each Word is written as string, string, int, string, int, and createFromParcel reads it back
     * in exactly that order.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
      p.writeString(this.word)
      p.writeString(this.color)
      p.writeInt(this.no)
      p.writeString(this.bgImg)
      p.writeInt(this.theme)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Word> = object : Parcelable.Creator<Word> {
        override fun createFromParcel(parcel: Parcel): Word {
          val word = parcel.readString()!!
          val color = parcel.readString()!!
          val no = parcel.readInt()
          val bgImg = parcel.readString()!!
          val theme = parcel.readInt()
          return Word(word, color, no, bgImg, theme)
        }

        override fun newArray(size: Int): Array<Word?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(p: Parcel, flags: Int) {
    p.writeString(this.category)
    // A null list writes only the category and a 0. A list of two words writes the category, 1, 2,
    // then the fields of both words.
    if (this.list == null) {
      p.writeInt(0)
    } else {
      p.writeInt(1)
      p.writeInt(this.list.size)
      for (item in this.list) {
        item.writeToParcel(p, flags)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SearchTagInfo> = object : Parcelable.Creator<SearchTagInfo> {
      override fun createFromParcel(parcel: Parcel): SearchTagInfo {
        val category = parcel.readString()!!
        // An empty list writes flag 1 and size 0, so it comes back as an empty list, not null.
        val list = if (parcel.readInt() == 0) null else {
          val size = parcel.readInt()
          // Presized to the stored count. The loop reads exactly that many words, leaving the
          // parcel position just after the last one.
          val words = ArrayList<Word>(size)
          var i = 0
          while (i != size) {
            words.add(Word.CREATOR.createFromParcel(parcel))
            i++
          }
          words
        }
        return SearchTagInfo(category, list)
      }

      override fun newArray(size: Int): Array<SearchTagInfo?> {
        return arrayOfNulls(size)
      }
    }
  }
}
